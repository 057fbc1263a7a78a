/*
 * Immutable event display data: texts, start and end times with a zone, optional images, and
 * activity and login flags.
 */
package com.pritelor.multievent.view

import android.net.Uri
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * Data class equality compares all ten fields, not just id.
 */
data class EventViewModel(
    val id: String,
    val title: String?,
    val subtitle: String?,
    val startDate: ZonedDateTime,
    val endDate: ZonedDateTime,
    val timeZone: ZoneId,
    val thumbImage: Uri?,
    val backgroundImage: Uri?,
    val isActive: Boolean,
    val isLoginRequired: Boolean
) : MEGViewModel
