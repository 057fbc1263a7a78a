/*
 * Sends a tab-visit analytics event when a ViewPager page is selected. setPages prepares one event
 * per page, keyed by its index. onPageSelected stores the position and calls makeTrackCall, which
 * looks up that position's event and tracks it. makeTrackCall can also be called directly to
 * re-send the current page's event.
 */
package com.pritelor.library.feature.schedule.analytics

import androidx.viewpager.widget.ViewPager

import com.pritelor.analytics2.AnalyticsComponent
import com.pritelor.analytics2.domain.AnalyticsTrackUseCase
import com.pritelor.core.model.Product
import com.pritelor.core.util.get
import com.pritelor.library.feature.schedule.api.domain.model.PageType
import com.pritelor.library.feature.schedule.view.model.SchedulePageViewModel

/**
 * When no use case is passed, it is fetched from the Product component registry.
 */
open class AnalyticsPageChangeListener(protected val analyticsTrackUseCase: AnalyticsTrackUseCase = (Product.getInstance()[AnalyticsComponent::class] as AnalyticsComponent).analyticsTrackUseCase) : ViewPager.SimpleOnPageChangeListener() {

    /**
     * This stays null until the first selection, so makeTrackCall sends nothing before then.
     */
    protected var currentPosition: Int? = null

    protected var trackEventMap: Map<Int, TabVisitTrackEvent> = emptyMap()

    override fun onPageSelected(position: Int) {
        currentPosition = position

        makeTrackCall()
    }

    open fun setPages(pages: List<SchedulePageViewModel>) {
        // Replaces the whole map. Index i maps to the event for pages[i], so three pages give keys
        // 0 to 2.
        trackEventMap = pages.mapIndexed { index, schedulePageViewModel ->
            index to TabVisitTrackEvent(pageTypeToString(schedulePageViewModel.pageType), schedulePageViewModel.name, index)
        }
                .toMap()
    }

    open fun clearPages() {
        trackEventMap = emptyMap()
    }

    open fun makeTrackCall() {
        // A position with no entry, for example after clearPages, is skipped silently.
        currentPosition?.let { position ->
            trackEventMap.get(position)
                    ?.let { event ->
                        analyticsTrackUseCase.track(event)
                    }
        }
    }

    /**
     * Only the two default page types get their own label; every other type is reported as Other.
     */
    protected open fun pageTypeToString(pageType: PageType) = when (pageType) {
        PageType.Defaults.SCHEDULE -> "Schedule"
        PageType.Defaults.MY_AGENDA -> "My Agenda"
        else -> "Other"
    }
}
