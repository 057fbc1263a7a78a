/*
 * Shows a collapsed entities section that animates between a loading indicator and entity content,
 * driven by state.currentState. CollapsedEntitiesSection picks the view for each state.
 * CollapsedEntityContent wraps the content in CollapsedSection with the title, the show-more
 * button and the deeplink. Title, flags and deeplink come from EntitiesUiState, and colors and
 * button text come from EntitiesSectionState. The click, track and show-more callbacks are only
 * passed down, never called here.
 */
@file:OptIn(androidx.compose.animation.ExperimentalAnimationApi::class)

package com.pritelor.library.feature.discover.view.sections.entity

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.pritelor.library.feature.discover.analytics.EntityTrack
import com.pritelor.library.feature.discover.util.fontDimensionResource
import com.pritelor.library.feature.discover.view.common.CollapsedSection
import com.pritelor.library.feature.discover.view.common.ContainerLoadingIndicator
import com.pritelor.library.feature.discover.view.common.ModulesRow
import com.pritelor.library.feature.discover.view.common.defaultAnimation
import com.pritelor.library.feature.discover.view.model.container.ContainerViewState
import com.pritelor.library.feature.discover.view.model.entities.EntitiesUiState
import com.pritelor.library.feature.discover.view.state.EntitiesSectionState
import com.pritelor.library.feature.schedule.R
import com.selbero.azimov.pojo.Nav

/**
 * Only Loading and Data produce UI, and every other ContainerViewState renders nothing. The
 * caller's modifier reaches only the Data branch, while the loading indicator gets its own
 * horizontal small padding instead.
 */
@Composable
internal fun CollapsedEntitiesSection(
    state: EntitiesUiState,
    entitiesSectionState: EntitiesSectionState,
    onItemClick: (Nav) -> Unit,
    onTrack: (EntityTrack) -> Unit,
    onShowMore: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The transition runs each time currentState changes. The branch below switches on the
    // lambda's viewState rather than state.currentState, so content leaving during the animation
    // keeps drawing the state it was built for.
    AnimatedContent(
        targetState = state.currentState,
        transitionSpec = {
            defaultAnimation()
        },
        label = "Collapsed entity animation"
    ) { viewState ->
        when (viewState) {
            ContainerViewState.Loading -> {
                ContainerLoadingIndicator(
                    title = state.title,
                    titleTextColor = entitiesSectionState.discoverEntitiesTitleTextColor,
                    containerBackgroundColor = entitiesSectionState.discoverEntitiesBackgroundColor,
                    titleTextSize = fontDimensionResource(id = R.dimen.discover_container_title_font),
                    modifier = Modifier.padding(horizontal = dimensionResource(id = R.dimen.discover_padding_small))
                )
            }

            // Data passes every callback through unchanged, including the caller's modifier.
            ContainerViewState.Data -> {
                CollapsedEntityContent(
                    state = state,
                    entitiesSectionState = entitiesSectionState,
                    onItemClick = onItemClick,
                    onShowMore = onShowMore,
                    onTrack = onTrack,
                    modifier = modifier
                )
            }

            else -> {
                // nothing is shown for any other state
            }
        }
    }
}

@Composable
internal fun CollapsedEntityContent(
    state: EntitiesUiState,
    entitiesSectionState: EntitiesSectionState,
    onItemClick: (Nav) -> Unit,
    onShowMore: (String) -> Unit,
    onTrack: (EntityTrack) -> Unit,
    modifier: Modifier = Modifier,
) {
    // showMoreInfo takes state.shouldShowViewAll, and the deeplink is handed over as a string. The
    // row content is a closure object built from the state, the entities background color and the
    // callbacks, then invoked at once with (), so it composes inside ModulesRow's content lambda.
    CollapsedSection(
        modifier = modifier,
        containerTitle = state.title,
        showMoreInfo = state.shouldShowViewAll,
        deeplink = state.deeplink.toString(),
        onShowMore = onShowMore,
        containerTitleTextColor = entitiesSectionState.containerTitleTextColor,
        showMoreButtonTitle = entitiesSectionState.showMoreButtonTitle,
        showMoreButtonTextColor = entitiesSectionState.showMoreButtonTextColor,
        content = {
            ModulesRow(
                content = { CollapsedEntitiesSectionCollapsedEntityContentClosure1x1(
                    state = state,
                    contentBackgroundColor = entitiesSectionState.discoverEntitiesBackgroundColor,
                    entitiesSectionState = entitiesSectionState,
                    onItemClick = onItemClick,
                    onTrack = onTrack
                )() }
            )
        }
    )
}
