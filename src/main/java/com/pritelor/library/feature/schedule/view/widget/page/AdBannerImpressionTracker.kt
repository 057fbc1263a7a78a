/*
 * Sends one ad banner impression event for each sponsorship item that newly scrolls into view in
 * the schedule list. Each call to calculateTrackingItems stores the new visible positions and,
 * when a snapshot already existed, first moves that snapshot into the previous list.
 * trackImpression then checks each current position against the previous snapshot. Positions seen
 * in both snapshots send nothing again, and adapter items that are not SponsorshipViewModel are
 * skipped.
 */
package com.pritelor.library.feature.schedule.view.widget.page

import com.pritelor.analytics2.AnalyticsComponent
import com.pritelor.core.model.Product
import com.pritelor.core.util.get
import com.pritelor.library.feature.schedule.view.widget.list.ScheduleAdapter
import com.pritelor.library.feature.sponsorship.analytics.AdBannerImpressionTrackEvent
import com.pritelor.library.feature.sponsorship.view.model.SponsorshipViewModel

class AdBannerImpressionTracker(
    private val analyticsComponent: AnalyticsComponent = Product.getInstance().get(AnalyticsComponent::class)
) {

    /**
     * Holds positions from the latest call, while previouslyViewedPositions holds the snapshot
     * before it.
     */
    private val currentViewedPositions = ArrayList<Int>()
    private val previouslyViewedPositions = ArrayList<Int>()

    /**
     * Whenever the schedule list is scrolled, we maintain current and previous arrays
     * This ensures that we are tracking impressions only for newly visible items
     */
    fun calculateTrackingItems(visiblePositions: ArrayList<Int>, scheduleListAdapter: ScheduleAdapter) {
        // An empty current snapshot is treated like a first call: the new positions are stored
        // without shifting, and the previous list keeps its old contents.
        if (currentViewedPositions.isEmpty()) {
            currentViewedPositions.addAll(visiblePositions)
        }
        else {
            if (!previouslyViewedPositions.isEmpty()) {
                previouslyViewedPositions.clear()
            }

            previouslyViewedPositions.addAll(currentViewedPositions)
            currentViewedPositions.clear()
            currentViewedPositions.addAll(visiblePositions)
        }

        // track impressions of banners from currentlyViewedPositions
        trackImpression(scheduleListAdapter,
            currentViewedPositions, previouslyViewedPositions)
    }

    fun trackImpression(scheduleListAdapter: ScheduleAdapter,
                                currentViewedPositions: ArrayList<Int>, previouslyViewedPositions: ArrayList<Int>) {
        currentViewedPositions.forEach {
            // With no previous snapshot, every visible sponsorship item is tracked. For example,
            // previous [3,4,5] and current [4,5,6] track only position 6.
            if (previouslyViewedPositions.isEmpty()) {
                val item = scheduleListAdapter.getItemAt(it)

                if (item is SponsorshipViewModel) {
                    submitBannerImpressionEvent(item)
                }

            } else if (!previouslyViewedPositions.contains(it)){
                val item = scheduleListAdapter.getItemAt(it)
                if (item is SponsorshipViewModel) {
                    submitBannerImpressionEvent(item)
                }
            }
        }
    }

    private fun submitBannerImpressionEvent(viewModel: SponsorshipViewModel) {
        analyticsComponent.analyticsTrackUseCase.track(
            AdBannerImpressionTrackEvent("schedule", viewModel.link ?: "", viewModel.altText))
    }
}
