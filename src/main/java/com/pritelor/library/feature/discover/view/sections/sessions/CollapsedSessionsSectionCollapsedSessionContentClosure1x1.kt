/*
 * Draws one collapsed card for each session in the UI state, skipping day-header entries, and
 * hands each card's body to CollapsedSessionsSectionCollapsedSessionContentClosure1x1x2x1. The
 * constructor captures all the values the composable needs, so invoke takes no parameters and the
 * object can be passed wherever a composable lambda is expected. Every card shares the same
 * background color, section state and callbacks.
 */
package com.pritelor.library.feature.discover.view.sections.sessions

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.pritelor.actions.api.ActionModel
import com.pritelor.library.feature.discover.analytics.SessionTrack
import com.pritelor.library.feature.discover.view.common.CollapsedSectionCard
import com.pritelor.library.feature.discover.view.model.sessions.SessionsUiState
import com.pritelor.library.feature.discover.view.state.SessionsSectionState
import com.pritelor.library.feature.schedule.view.model.DaySectionViewModel
import com.selbero.azimov.pojo.Nav

internal class CollapsedSessionsSectionCollapsedSessionContentClosure1x1(
    private val state: SessionsUiState,
    private val contentBackgroundColor: Color,
    private val sessionsSectionState: SessionsSectionState,
    private val onItemClick: (Nav) -> Unit,
    private val actionModelOnClick: (ActionModel) -> Unit,
    private val onTrack: (SessionTrack) -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        state.sessions
            .filter {
                // Entries that are DaySectionViewModel are dropped. An empty list, or one holding
                // only such entries, draws no cards.
                it !is DaySectionViewModel
            }.forEach { model ->

                CollapsedSectionCard(
                    backgroundColor = contentBackgroundColor,
                    content = { CollapsedSessionsSectionCollapsedSessionContentClosure1x1x2x1(
                        model,
                        sessionsSectionState,
                        onItemClick,
                        actionModelOnClick,
                        onTrack,
                        contentBackgroundColor
                    )() }
                )
            }
    }
}
