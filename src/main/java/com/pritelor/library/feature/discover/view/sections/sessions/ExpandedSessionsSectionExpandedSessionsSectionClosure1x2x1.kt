/*
 * Yields the two formatted strings for a day-section item's day, asking the section state's date
 * formatter again on each call.
 */
package com.pritelor.library.feature.discover.view.sections.sessions

import com.pritelor.library.feature.discover.view.state.SessionsSectionState
import com.pritelor.library.feature.schedule.view.model.DaySectionViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel

/** Formats the day of a day-section schedule item. */
internal class ExpandedSessionsSectionExpandedSessionsSectionClosure1x2x1(
    private val sessionsSectionState: SessionsSectionState,
    private val scheduleItem: ScheduleViewModel
) : () -> Pair<String, String> {

    /**
     * The item must be a DaySectionViewModel; any other type throws ClassCastException here.
     */
    override fun invoke(): Pair<String, String> =
        sessionsSectionState.scheduleDateFormatter.formatSectionDay((scheduleItem as DaySectionViewModel).day)
}
