/*
 * Draws one schedule item of the collapsed sessions row, filling the row's height and using the
 * container background colour. The class captures the item, section state and callbacks when it is
 * built and acts as a composable function, so a caller creates it and then invokes it to emit
 * SessionContent. Analytics events that pass through it are re-tagged before they reach the
 * original onTrack.
 */
package com.pritelor.library.feature.discover.view.sections.sessions

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.pritelor.actions.api.ActionModel
import com.pritelor.library.feature.discover.analytics.SessionTrack
import com.pritelor.library.feature.discover.view.state.SessionsSectionState
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import com.selbero.azimov.pojo.Nav

internal class CollapsedSessionsSectionCollapsedSessionContentClosure1x1x2x1(
    private val scheduleItem: ScheduleViewModel,
    private val sessionsSectionState: SessionsSectionState,
    private val onItemClick: (Nav) -> Unit,
    private val actionModelOnClick: (ActionModel) -> Unit,
    private val onTrack: (SessionTrack) -> Unit,
    private val contentBackgroundColor: Color
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        val modifier = Modifier.fillMaxHeight()
        // Tracking events from this row are tagged as coming from the container
        val trackFromContainer = remember(onTrack) {
            { track: SessionTrack -> onTrack(track.copy(source = "container")) }
        }
        // The two Boolean flags are positional, so their order must stay in step with
        // SessionContent's parameter list.
        SessionContent(
            scheduleItem,
            sessionsSectionState,
            onItemClick,
            actionModelOnClick,
            trackFromContainer,
            false,
            contentBackgroundColor,
            modifier,
            true
        )
    }
}
