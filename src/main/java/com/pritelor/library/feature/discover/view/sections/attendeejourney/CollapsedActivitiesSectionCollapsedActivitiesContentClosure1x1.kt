package com.pritelor.library.feature.discover.view.sections.attendeejourney

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambda

import com.pritelor.library.feature.discover.analytics.ActivityTrack
import com.pritelor.library.feature.discover.domain.model.attendeejourney.ActivityStatus
import com.pritelor.library.feature.discover.view.common.CollapsedSectionCard
import com.pritelor.library.feature.discover.view.model.attendeejourney.AttendeeJourneyUiState
import com.pritelor.library.feature.discover.view.state.AttendeeJourneySectionState
import com.selbero.azimov.pojo.Nav

internal class CollapsedActivitiesSectionCollapsedActivitiesContentClosure1x1(
    private val attendeeState: AttendeeJourneyUiState,
    private val sectionState: AttendeeJourneySectionState,
    private val onStatusButtonClick: (Pair<ActivityStatus, ActivityStatus>, Pair<String, String>) -> Unit,
    private val toDetailsScreen: (Nav) -> Unit,
    private val showImagePlaceholder: Boolean,
    private val dirty: Int,
    private val onTrack: (ActivityTrack) -> Unit,
) : Function2<Composer, Int, Unit>
{
    override fun invoke(composer: Composer, dirty2: Int) {
        if (dirty2 and 11 == 2) {
            if (composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
        }

        if (isTraceInProgress()) traceEventStart(-114325189, dirty2, -1, "com.pritelor.library.feature.discover.view.sections.attendeejourney.CollapsedActivitiesContent.<anonymous>.<anonymous> (CollapsedActivitiesSection.kt:144)")

        // One collapsed card per activity, leaving the card's first four parameters at their defaults
        attendeeState.attendeeJourneyActivities.forEach { activity ->
            CollapsedSectionCard(
                containerColor = sectionState.containerBackgroundColor,
                contents = composableLambda(
                    composer = composer,
                    key = -511188663,
                    tracked = true,
                    block = { composer: Composer, dirty2: Int ->
                        if (dirty2 and 11 == 2) {
                            if (composer.skipping) {
                                composer.skipToGroupEnd()
                                return@composableLambda
                            }
                        }

                        if (isTraceInProgress()) traceEventStart(-511188663, dirty2, -1, "com.pritelor.library.feature.discover.view.sections.attendeejourney.CollapsedActivitiesContent.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CollapsedActivitiesSection.kt:148)")

                        AttendeeJourneyActivityItem(
                            listId = attendeeState.listId,
                            activity = activity,
                            sectionState = sectionState,
                            onStatusButtonClick = onStatusButtonClick,
                            onTrack = CollapsedActivitiesSectionCollapsedActivitiesContentClosure1x1x1x1x1(
                                onTrack,
                                attendeeState,
                            ),
                            toDetailsScreen = toDetailsScreen,
                            showImagePlaceholder = showImagePlaceholder,
                            composer = composer,
                            dirty = (dirty and 57344) or (((this.dirty shl 3) and 3670016) or 4608)
                        )

                        if (isTraceInProgress()) traceEventEnd()
                    }
                ),
                composer = composer,
                dirty = 196608
            )
        }

        if (isTraceInProgress()) traceEventEnd()
    }
}
