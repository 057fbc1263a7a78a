/*
 * Renders one row of a lazy list of schedule items, acting as the indexed item content lambda that
 * the list calls with its item scope and position. Each call looks up items[index]. A
 * DaySectionViewModel becomes a date heading built from a saveable remembered value. Any other
 * item is passed to SessionContent, with padding, clipping and divider chosen by its position. The
 * colours, section state and click callbacks are passed through unchanged, while onTrack is
 * wrapped once per distinct callback.
 */
package com.pritelor.library.feature.discover.view.sections.sessions

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.pritelor.actions.api.ActionModel
import com.pritelor.library.feature.discover.analytics.SessionTrack
import com.pritelor.library.feature.discover.util.fontDimensionResource
import com.pritelor.library.feature.discover.view.model.sessions.SessionsUiState
import com.pritelor.library.feature.discover.view.state.SessionsSectionState
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.view.model.DaySectionViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import com.selbero.azimov.pojo.Nav

/**
 * All fields are read-only and are read on every invoke, so changing the list or a callback needs
 * a new instance.
 */
internal class ExpandedSessionsSectionExpandedSessionsSectionInvokeInlinedItemsIndexedDefaultClosure1x3(
    private val items: List<ScheduleViewModel>,
    private val sessionsSectionState: SessionsSectionState,
    private val contentBackgroundColor: Color,
    private val state: SessionsUiState,
    private val onItemClick: (nav: Nav) -> Unit,
    private val actionModelOnClick: (actionModel: ActionModel) -> Unit,
    private val onTrack: (SessionTrack) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index comes from the list and must lie within items; an index past its end throws.
        val item = items[index]
        if (item is DaySectionViewModel) {
            // rememberSaveable keeps this value across recomposition and saved-state restoration,
            // and runs the closure only when nothing is stored yet. Its first and second parts
            // become SessionDate's first two arguments.
            val sessionDate =
                rememberSaveable(
                    init = ExpandedSessionsSectionExpandedSessionsSectionClosure1x2x1(sessionsSectionState, item),
                )
            // Horizontal padding comes before the background, so the colour is inset from the
            // sides. The top padding comes after it, so that gap is filled with the colour.
            SessionDate(
                sessionDate.first,
                sessionDate.second,
                sessionsSectionState.containerSubtitleTextColor,
                fontDimensionResource(R.dimen.discover_container_subtitle_font),
                modifier = Modifier
                    .padding(
                        horizontal = dimensionResource(id = R.dimen.discover_padding_medium),
                    )
                    .background(contentBackgroundColor)
                    .padding(
                        top = dimensionResource(id = R.dimen.discover_padding_small),
                    ),
            )
        } else {
            // Position is measured against state.sessions, not items. With five sessions lastIndex
            // is 4, so index 3 gets a divider and square corners, and index 4 gets rounded bottom
            // corners and no divider. With no sessions lastIndex is -1, so every item counts as
            // last.
            val isNotLastItem = index < state.sessions.lastIndex
            // The last session closes the container with rounded bottom corners.
            val contentModifier = if (isNotLastItem.not()) {
                Modifier
                    .padding(
                    horizontal = dimensionResource(id = R.dimen.discover_padding_medium),
                ).clip(
                    RoundedCornerShape(
                        bottomStart = dimensionResource(id = R.dimen.discover_container_radius),
                        bottomEnd = dimensionResource(id = R.dimen.discover_container_radius),
                    ))
            } else {
                Modifier.padding(
                    horizontal = dimensionResource(id = R.dimen.discover_padding_medium),
                )
            }
            // Keyed on onTrack, so the wrapper keeps its identity across recompositions and is
            // rebuilt only when a different callback arrives.
            val onTrackLambda = remember(onTrack) {
                ExpandedSessionsSectionExpandedSessionsSectionClosure1x2x2x1(onTrack)
            }
            com.pritelor.library.feature.discover.view.sections.sessions.SessionContent(
                scheduleItem = item,
                sessionsSectionState = sessionsSectionState,
                onItemClick = onItemClick,
                actionModelOnClick = actionModelOnClick,
                onTrack = onTrackLambda,
                showDivider = isNotLastItem,
                contentBackgroundColor = contentBackgroundColor,
                modifier = contentModifier,
            )
        }
    }
}
