/*
 * Renders the collapsed attendee-journey checklist as a column of cards, one per activity. The
 * class is a composable function object that captures the UI state, section state, a placeholder
 * flag and the callbacks once. Each invocation walks the current activity list and draws an
 * AttendeeJourneyActivityItem inside a CollapsedSectionCard tinted with the section's container
 * background.
 */
package com.pritelor.library.feature.discover.view.sections.attendeejourney

import androidx.compose.runtime.Composable
import com.pritelor.library.feature.discover.analytics.ActivityTrack
import com.pritelor.library.feature.discover.domain.model.attendeejourney.ActivityStatus
import com.pritelor.library.feature.discover.view.common.CollapsedSectionCard
import com.pritelor.library.feature.discover.view.model.attendeejourney.AttendeeJourneyUiState
import com.pritelor.library.feature.discover.view.state.AttendeeJourneySectionState
import com.selbero.azimov.pojo.Nav

/**
 * The row of the checklist container: a card per activity
 */
internal class CollapsedActivitiesSectionCollapsedActivitiesContentClosure1x1(
    private val attendeeState: AttendeeJourneyUiState,
    private val sectionState: AttendeeJourneySectionState,
    private val onStatusButtonClick: (Pair<ActivityStatus, ActivityStatus>, Pair<String, String>) -> Unit,
    private val toDetailsScreen: (Nav) -> Unit,
    private val showImagePlaceholder: Boolean,
    private val onTrack: (ActivityTrack) -> Unit,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Cards follow the list order, and an empty activity list draws no cards.
        attendeeState.activities.forEach { activity ->
            CollapsedSectionCard(backgroundColor = sectionState.containerBackgroundColor) {
                // Every item gets the same listId, status-click and details callbacks unchanged,
                // while tracking gets a new wrapper per activity built from onTrack and
                // attendeeState.
                AttendeeJourneyActivityItem(
                    listId = attendeeState.listId,
                    activity = activity,
                    activitySectionState = sectionState,
                    onStatusButtonClick = onStatusButtonClick,
                    onTrack = CollapsedActivitiesSectionCollapsedActivitiesContentClosure1x1x1x1x1(onTrack, attendeeState),
                    toDetailsScreenClick = toDetailsScreen,
                    showImagePlaceholder = showImagePlaceholder
                )
            }
        }
    }
}
