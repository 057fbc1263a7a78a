package com.pritelor.library.feature.sponsorship

import com.pritelor.core.model.Product
import com.pritelor.library.feature.schedule.api.domain.ScheduleListAugmenter
import com.pritelor.library.feature.schedule.api.domain.model.ScheduleItem
import io.reactivex.Observable
import io.reactivex.ObservableSource

/**
 * The event's sponsor banners
 */
open class DefaultSponsorshipAppComponent(protected val product: Product) : SponsorshipAppComponent {

    override val sponsorshipAugmenter: ScheduleListAugmenter = object : ScheduleListAugmenter {
        override fun apply(upstream: Observable<List<ScheduleItem>>): ObservableSource<List<ScheduleItem>> = upstream
    }
}
