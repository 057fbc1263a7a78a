/*
 * Renders the collapsed body of an entities section as one CollapsedSectionCard per entity.
 * Invoking the object reads the layout type, picks four label styling values for it, and passes
 * them with the constructor inputs to a nested closure for each card. That closure is built and
 * run inside the card's content slot. The object holds only values captured at construction and
 * shares no mutable state.
 */
package com.pritelor.library.feature.discover.view.sections.entity

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pritelor.library.feature.discover.analytics.EntityTrack
import com.pritelor.library.feature.discover.view.common.CollapsedSectionCard
import com.pritelor.library.feature.discover.view.common.LayoutType
import com.pritelor.library.feature.discover.view.model.entities.EntitiesUiState
import com.pritelor.library.feature.discover.view.state.EntitiesSectionState
import com.selbero.azimov.pojo.Nav

internal class CollapsedEntitiesSectionCollapsedEntityContentClosure1x1(
    private val state: EntitiesUiState,
    private val contentBackgroundColor: Color,
    private val entitiesSectionState: EntitiesSectionState,
    private val onItemClick: (Nav) -> Unit,
    private val onTrack: (EntityTrack) -> Unit
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        val layoutType = state.layoutType

        // Label text alignment, aspect ratio, spacing and alignment depend on the layout type
        val imageTextAlign: TextAlign
        val labelAspectRatio: Float
        val labelSpacing: Dp
        val labelAlignment: Alignment.Horizontal
        // All four vals must be assigned in every branch, so adding a LayoutType value needs a new
        // branch here.
        when (layoutType) {
            LayoutType.COMPACT -> {
                imageTextAlign = TextAlign.Center
                labelSpacing = 4.dp
                labelAlignment = Alignment.CenterHorizontally
                labelAspectRatio = 1.0f
            }
            LayoutType.LARGE -> {
                imageTextAlign = TextAlign.Start
                labelSpacing = 12.dp
                labelAlignment = Alignment.End
                // This evaluates to about 1.333, against 1.0 for compact.
                labelAspectRatio = 1.0f / .75f
            }
        }

        // An empty entity list emits no cards, and every card shares the values chosen above.
        state.entities.forEach { entityModel ->
            CollapsedSectionCard(
                cardType = state.layoutType,
                backgroundColor = contentBackgroundColor,
                content = { CollapsedEntitiesSectionCollapsedEntityContentClosure1x1x1x1(
                    state,
                    entitiesSectionState,
                    entityModel,
                    contentBackgroundColor,
                    onItemClick,
                    onTrack,
                    imageTextAlign,
                    labelAspectRatio,
                    labelSpacing,
                    labelAlignment
                )() }
            )
        }
    }
}
