/*
 * Shows the attendee journey's collapsed activities section, animating between views chosen by
 * attendeeState.currentState. Loading shows a flat card holding AttendeeJourneyLoadingState. Data
 * hands off to CollapsedActivitiesContent, which puts a ModulesRow inside a CollapsedSection.
 * Empty shows AttendeeJourneyEmptyState. Every other state draws nothing. Colours and button text
 * come from sectionState, while title, deeplink, view-all flag and activities come from
 * attendeeState; the callbacks pass down unchanged.
 */
package com.pritelor.library.feature.discover.view.sections.attendeejourney

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp

import com.pritelor.library.feature.discover.analytics.ActivityTrack
import com.pritelor.library.feature.discover.domain.model.attendeejourney.ActivityStatus
import com.pritelor.library.feature.discover.view.common.CollapsedSection
import com.pritelor.library.feature.discover.view.common.ModulesRow
import com.pritelor.library.feature.discover.view.model.attendeejourney.AttendeeJourneyUiState
import com.pritelor.library.feature.discover.view.model.container.ContainerViewState
import com.pritelor.library.feature.discover.view.state.AttendeeJourneySectionState
import com.pritelor.library.feature.schedule.R
import com.selbero.azimov.pojo.Nav

@OptIn(ExperimentalAnimationApi::class, ExperimentalMaterialApi::class)
@Composable
internal fun CollapsedActivitiesSection(
    modifier: Modifier = Modifier,
    attendeeState: AttendeeJourneyUiState,
    sectionState: AttendeeJourneySectionState,
    onShowMore: (String) -> Unit,
    onStatusButtonClick: (Pair<ActivityStatus, ActivityStatus>, Pair<String, String>) -> Unit,
    toDetailsScreen: (Nav?) -> Unit,
    onTrack: (ActivityTrack) -> Unit,
) {
    // AnimatedContent calls its lambda with the state being animated in or out, so the branch
    // switches on targetState and not on attendeeState.currentState. This keeps outgoing content
    // showing its own state while the transition runs.
    AnimatedContent(
        targetState = attendeeState.currentState,
        transitionSpec = CollapsedActivitiesSectionCollapsedActivitiesSectionClosure,
        label = "Collapsed activities animation"
    ) { targetState ->
        when (targetState) {
            // The card has zero elevation and uses the section's background colour and radius, so
            // the placeholder takes the same space as the section it stands in for.
            ContainerViewState.Loading -> {
                Card(
                    modifier = modifier
                        .fillMaxWidth()
                        .padding(dimensionResource(id = R.dimen.discover_padding_medium)),
                    shape = RoundedCornerShape(dimensionResource(id = R.dimen.discover_container_radius)),
                    backgroundColor = sectionState.containerBackgroundColor,
                    elevation = 0.dp,
                    content = {
                        AttendeeJourneyLoadingState()
                    },
                )
            }

            // The same modifier and every callback are forwarded unchanged, so padding and event
            // handling match the collapsed data layout.
            ContainerViewState.Data -> {
                CollapsedActivitiesContent(
                    attendeeState = attendeeState,
                    sectionState = sectionState,
                    modifier = modifier,
                    onShowMore = onShowMore,
                    onStatusButtonClick = onStatusButtonClick,
                    toDetailsScreen = toDetailsScreen,
                    onTrack = onTrack,
                )
            }

            // The deeplink reaches the empty state as its toString form, the same conversion
            // CollapsedActivitiesContent uses.
            ContainerViewState.Empty -> {
                AttendeeJourneyEmptyState(
                    attendeeState = attendeeState,
                    sectionState = sectionState,
                    deeplink = attendeeState.deeplink.toString(),
                    showMoreInfo = attendeeState.shouldShowViewAll,
                    onShowMore = onShowMore,
                )
            }

            else -> {
                // this state is irrelevant in this section
            }
        }
    }
}

/**
 * Fills a CollapsedSection header from attendeeState (title, view-all flag, deeplink) and from
 * sectionState (title colour, show-more text and colour), then places the activities row as its
 * body.
 */
@Composable
internal fun CollapsedActivitiesContent(
    attendeeState: AttendeeJourneyUiState,
    sectionState: AttendeeJourneySectionState,
    modifier: Modifier = Modifier,
    onShowMore: (String) -> Unit,
    onStatusButtonClick: (Pair<ActivityStatus, ActivityStatus>, Pair<String, String>) -> Unit,
    toDetailsScreen: (Nav?) -> Unit,
    onTrack: (ActivityTrack) -> Unit,
) {
    CollapsedSection(
        containerTitle = attendeeState.title,
        showMoreInfo = attendeeState.shouldShowViewAll,
        deeplink = attendeeState.deeplink.toString(),
        onShowMore = onShowMore,
        containerTitleTextColor = sectionState.containerTitleTextColor,
        showMoreButtonTitle = sectionState.showMoreActivitiesButtonTitle,
        showMoreButtonTextColor = sectionState.showMoreActivitiesButtonTextColor,
        modifier = modifier,
    ) {
        // True when at least one activity has a non-empty pictureUrl. For example, three
        // activities with only one URL give true, and an empty list gives false. It is worked out
        // once for the whole row and passed into the row content.
        val pictureAvailable = attendeeState.activities.any { it.pictureUrl.isNotEmpty() }
        // The content lambda builds the closure object from the states, callbacks and picture
        // flag, then invokes it at once with ().
        ModulesRow(
            content = { CollapsedActivitiesSectionCollapsedActivitiesContentClosure1x1(
                attendeeState,
                sectionState,
                onStatusButtonClick,
                toDetailsScreen,
                pictureAvailable,
                onTrack,
            )() },
        )
    }
}
