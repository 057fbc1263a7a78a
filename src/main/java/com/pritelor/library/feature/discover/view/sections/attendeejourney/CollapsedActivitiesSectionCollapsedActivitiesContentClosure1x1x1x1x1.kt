/*
 * Wraps onTrack so that each ActivityTrack event is copied with screenId and screenTitle taken
 * from attendeeState, and source set to "container", before it is forwarded. All other event
 * fields carry over through copy.
 */
package com.pritelor.library.feature.discover.view.sections.attendeejourney

import com.pritelor.library.feature.discover.analytics.ActivityTrack
import com.pritelor.library.feature.discover.view.model.attendeejourney.AttendeeJourneyUiState

internal class CollapsedActivitiesSectionCollapsedActivitiesContentClosure1x1x1x1x1(
    private val onTrack: (ActivityTrack) -> Unit,
    private val attendeeState: AttendeeJourneyUiState,
) : (ActivityTrack) -> Unit {
    override fun invoke(it: ActivityTrack) {
        onTrack(
            it.copy(
                screenId = attendeeState.id,
                screenTitle = attendeeState.title,
                source = "container",
            ),
        )
    }
}
