package com.pritelor.library.feature.sponsorship.domain

import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.library.feature.schedule.api.domain.model.ScheduleItem
import java.time.ZonedDateTime

/**
 * A sponsor's banner among a schedule list's items: its picture, the link it opens and its text
 */
data class SponsorshipItem(
    override val id: ObjectIdentifier,
    val pictureUrl: String?,
    val linkUrl: String?,
    val altText: String?,
    override val day: ZonedDateTime? = null,
) : ScheduleItem
