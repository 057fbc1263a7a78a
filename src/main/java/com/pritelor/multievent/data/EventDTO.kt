package com.pritelor.multievent.data

import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Date

/**
 * An event of the multi-event guide, as the cluster call returns it and the app database
 * ([AppDatabaseEventsTable]) stores it
 */
data class EventDTO(
    val id: String,
    val title: String?,
    val startDateTime: ZonedDateTime,
    val endDateTime: ZonedDateTime,
    val timeZone: ZoneId,
    val city: String?,
    val country: String?,
    val gpsLat: Double?,
    val gpsLng: Double?,
    val imageUrl: String?,
    val thumbImage: String?,
    val backgroundImageUrl: String?,
    val description: String?,
    val website: String?,
    val venue: String?,
    val isActive: Boolean,
    val originalId: String?,
    val originalCode: String?,
    val registrationLink: String?,
    val passwordResetPageUrl: String?,
    val authUrl: String?,
    val authToken: String?,
    val isLoginRequired: Boolean,
    val extra: String?,
    val isMagicLinkEnabled: Boolean,
    val lastAccessed: Date?,
    val featured: Boolean = false,
    val privateCode: String? = null,
    val privateCodes: Set<String> = emptySet(),
    val minAndroidVersion: String? = null
) {
    /** A private event: found only by its code */
    val hasPrivateCode: Boolean
        get() = !privateCode.isNullOrEmpty() || privateCodes.isNotEmpty()

    /** When the user last opened the event */
    val accessDate: Date?
        get() = lastAccessed

    val minimumAppVersion: String?
        get() = minAndroidVersion
}
