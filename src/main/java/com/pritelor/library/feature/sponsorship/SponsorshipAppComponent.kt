package com.pritelor.library.feature.sponsorship

import com.pritelor.core.AppComponent
import com.pritelor.library.feature.schedule.api.domain.ScheduleListAugmenter

/**
 * The event's sponsor banners
 */
interface SponsorshipAppComponent : AppComponent {
    /** Puts the sponsor banners into a schedule list */
    val sponsorshipAugmenter: ScheduleListAugmenter
}
