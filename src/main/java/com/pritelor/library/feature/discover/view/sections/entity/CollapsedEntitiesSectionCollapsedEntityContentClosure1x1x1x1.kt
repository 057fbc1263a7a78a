/*
 * Draws one entity card as a callable object. The constructor captures the entity, the layout
 * values and the callbacks, and invoke passes them to EntityContent with fillMaxHeight. Tracking
 * events from the card are relabeled with source "container" before they reach onTrack. The image
 * placeholder comes from the section state when it has one, otherwise from the UI state.
 */
package com.pritelor.library.feature.discover.view.sections.entity

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import com.pritelor.library.feature.discover.analytics.EntityTrack
import com.pritelor.library.feature.discover.view.model.entities.EntitiesUiState
import com.pritelor.library.feature.discover.view.state.EntitiesSectionState
import com.pritelor.library.feature.schedule.view.model.EntityViewModel
import com.selbero.azimov.pojo.Nav

internal class CollapsedEntitiesSectionCollapsedEntityContentClosure1x1x1x1(
    private val state: EntitiesUiState,
    private val entitiesSectionState: EntitiesSectionState,
    private val entity: EntityViewModel,
    private val contentBackgroundColor: Color,
    private val onItemClick: (Nav) -> Unit,
    private val onTrack: (EntityTrack) -> Unit,
    private val titleSubtitleTextAlign: TextAlign,
    private val imageAspectRatio: Float,
    private val imageBottomSpace: Dp,
    private val favoriteAlignment: Alignment.Horizontal
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // remember(onTrack) keeps the same wrapper lambda across recompositions, so EntityContent
        // sees a stable callback until onTrack itself changes.
        EntityContent(
            entity = entity,
            entitiesSectionState = entitiesSectionState,
            imageLayout = state.imageLayout,
            withImage = state.withImage,
            contentBackgroundColor = contentBackgroundColor,
            modifier = Modifier.fillMaxHeight(),
            onItemClick = onItemClick,
            onTrack = remember(onTrack) {
                {
                    onTrack(
                        // mark this track as one sent by the container
                        it.copy(source = "container")
                    )
                }
            },
            placeHolderDrawable = entitiesSectionState.emptyEntityImagePlaceholder
                ?: state.placeHolderDrawable,
            titleSubtitleTextAlign = titleSubtitleTextAlign,
            imageAspectRatio = imageAspectRatio,
            imageBottomSpace = imageBottomSpace,
            titleTextColor = entitiesSectionState.discoverEntitiesTitleTextColor,
            subtitleTextColor = entitiesSectionState.discoverEntitiesSubtitleTextColor,
            favoriteAlignment = favoriteAlignment
        )
    }
}
