package com.pritelor.library.feature.sponsorship.view.model

import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import java.time.ZonedDateTime

/**
 * A sponsor banner's row
 */
data class SponsorshipViewModel(
    override val id: Any,
    val pictureUrl: String?,
    val link: String?,
    val altText: String?,
    override val day: ZonedDateTime?,
) : ScheduleViewModel
