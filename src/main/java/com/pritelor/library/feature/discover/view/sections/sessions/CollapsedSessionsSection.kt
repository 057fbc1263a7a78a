/*
 * Renders the collapsed sessions section of the discover screen and switches its body with an
 * animated transition whenever the UI state's currentState changes. A Loading state shows a titled
 * loading indicator. A Data state hands the same state, colours and callbacks down to
 * CollapsedSessionContent. Every other state draws nothing. CollapsedSessionContent wraps the
 * items in a CollapsedSection header and lays them out in a ModulesRow.
 */
@file:OptIn(androidx.compose.animation.ExperimentalAnimationApi::class)

package com.pritelor.library.feature.discover.view.sections.sessions

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource

import com.pritelor.actions.api.ActionModel
import com.pritelor.library.feature.discover.analytics.SessionTrack
import com.pritelor.library.feature.discover.util.fontDimensionResource
import com.pritelor.library.feature.discover.view.common.CollapsedSection
import com.pritelor.library.feature.discover.view.common.ContainerLoadingIndicator
import com.pritelor.library.feature.discover.view.common.ModulesRow
import com.pritelor.library.feature.discover.view.model.container.ContainerViewState
import com.pritelor.library.feature.discover.view.model.sessions.SessionsUiState
import com.pritelor.library.feature.discover.view.state.SessionsSectionState
import com.pritelor.library.feature.schedule.R
import com.selbero.azimov.pojo.Nav

@Composable
fun CollapsedSessionsSection(
    state: SessionsUiState,
    sessionsSectionState: SessionsSectionState,
    onItemClick: (Nav) -> Unit,
    onTrack: (SessionTrack) -> Unit,
    onShowMore: (String) -> Unit,
    actionModelOnClick: (ActionModel) -> Unit,
    modifier: Modifier = Modifier
) {
    // The content lambda branches on its own currentState parameter rather than re-reading state.
    // This way the outgoing content keeps showing its old view state while it animates out, and
    // only a change of currentState starts a transition.
    AnimatedContent(
        targetState = state.currentState,
        transitionSpec = CollapsedSessionsSectionCollapsedSessionsSectionClosure,
        label = "Collapsed sessions animation"
    ) { currentState ->

        when (currentState) {

            ContainerViewState.Loading -> {
                // The caller's modifier is not applied here; the indicator only gets small
                // horizontal padding, so a modifier passed in shapes the Data layout alone.
                ContainerLoadingIndicator(
                    title = state.title,
                    titleTextColor = sessionsSectionState.containerTitleTextColor,
                    containerBackgroundColor = sessionsSectionState.containerBackgroundColor,
                    titleTextSize = fontDimensionResource(id = R.dimen.discover_container_title_font),
                    modifier = Modifier.padding(
                        horizontal = dimensionResource(id = R.dimen.discover_padding_small)
                    )
                )
            }

            ContainerViewState.Data -> {
                // Arguments are positional and match CollapsedSessionContent's parameter order, in
                // which actionModelOnClick comes before onShowMore and onTrack.
                CollapsedSessionContent(
                    state,
                    sessionsSectionState,
                    onItemClick,
                    actionModelOnClick,
                    onShowMore,
                    onTrack,
                    modifier = modifier
                )
            }

            else -> {
                // Do nothing
            }
        }
    }
}

@Composable
fun CollapsedSessionContent(
    state: SessionsUiState,
    sessionsSectionState: SessionsSectionState,
    onItemClick: (Nav) -> Unit,
    actionModelOnClick: (ActionModel) -> Unit,
    onShowMore: (String) -> Unit,
    onTrack: (SessionTrack) -> Unit,
    modifier: Modifier = Modifier
) {
    // Arguments are passed positionally, so their order must stay in step with CollapsedSection's
    // parameter list. The deeplink is turned into a string before it goes in alongside onShowMore,
    // and the trailing lambda becomes the section body.
    CollapsedSection(
        state.title,
        state.shouldShowViewAll,
        state.deeplink.toString(),
        onShowMore,
        sessionsSectionState.containerTitleTextColor,
        sessionsSectionState.showMoreButtonTitle,
        sessionsSectionState.showMoreButtonTextColor,
        modifier
    ) {
        // The background colour is read once here and passed to the row content as its own
        // argument, separately from sessionsSectionState.
        val containerBackgroundColor = sessionsSectionState.containerBackgroundColor
        // Each time the row content runs, it builds a new closure object from the state and
        // callbacks and invokes it at once, so the items are emitted inside this composition.
        ModulesRow(
            content = { CollapsedSessionsSectionCollapsedSessionContentClosure1x1(
                state,
                containerBackgroundColor,
                sessionsSectionState,
                onItemClick,
                actionModelOnClick,
                onTrack
            )() }
        )
    }
}
