/*
 * Renders the expanded sessions section as a vertical lazy list: a header with rounded top corners
 * showing state.title, then one row per entry in state.sessions. The container background is read
 * once and shared by the list, the header and every row, so they look like one surface. Each row
 * comes from a closure object built from the sessions, the section state, the color, the UI state
 * and the three callbacks, which are passed through rather than handled here.
 */
package com.pritelor.library.feature.discover.view.sections.sessions

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.add
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource

import com.pritelor.actions.api.ActionModel
import com.pritelor.library.feature.discover.analytics.SessionTrack
import com.pritelor.library.feature.discover.view.common.SectionHeader
import com.pritelor.library.feature.discover.view.model.sessions.SessionsUiState
import com.pritelor.library.feature.discover.view.state.SessionsSectionState
import com.selbero.azimov.pojo.Nav

/**
 * The caller's modifier comes first in the chain, so full width and the background are applied
 * after anything the caller already set.
 */
@Composable
fun ExpandedSessionsSection(
    state: SessionsUiState,
    sessionsSectionState: SessionsSectionState,
    onItemClick: (Nav) -> Unit,
    actionModelOnClick: (ActionModel) -> Unit,
    onTrack: (SessionTrack) -> Unit,
    modifier: Modifier = Modifier
) {
    val contentBackgroundColor = sessionsSectionState.containerBackgroundColor
    // Content padding keeps the top and bottom sides of the status-bar insets and adds the medium
    // discover padding at the bottom. The background sits on the modifier, so it still fills the
    // whole column behind the padding.
    LazyColumn(
        modifier = modifier
            .fillMaxWidth()
            .background(contentBackgroundColor),
        contentPadding = WindowInsets.statusBars
            .only(WindowInsetsSides.Top + WindowInsetsSides.Bottom)
            .add(
                WindowInsets(bottom = dimensionResource(id = com.pritelor.library.feature.schedule.R.dimen.discover_padding_medium))
            )
            .asPaddingValues()
    ) {
        item {
            // The clip runs after the padding, so the rounded top corners shape the inner area,
            // and the background drawn next is cut to that shape.
            SectionHeader(
                modifier = Modifier
                    .padding(
                        start = dimensionResource(id = com.pritelor.library.feature.schedule.R.dimen.discover_padding_medium),
                        top = dimensionResource(id = com.pritelor.library.feature.schedule.R.dimen.discover_item_spacing),
                        end = dimensionResource(id = com.pritelor.library.feature.schedule.R.dimen.discover_padding_medium),
                        bottom = dimensionResource(id = com.pritelor.library.feature.schedule.R.dimen.discover_padding_small)
                    )
                    .clip(
                        RoundedCornerShape(
                            topStart = dimensionResource(id = com.pritelor.library.feature.schedule.R.dimen.discover_container_radius),
                            topEnd = dimensionResource(id = com.pritelor.library.feature.schedule.R.dimen.discover_container_radius)
                        )
                    )
                    .background(contentBackgroundColor),
                title = state.title,
                titleTextColor = sessionsSectionState.containerTitleTextColor
            )
        }
        val sessions = state.sessions
        // The count equals sessions.size, so an empty list shows only the header. A new closure is
        // created for each composed row and called right away with this item scope and the index.
        items(
            count = sessions.size,
            itemContent = { index -> ExpandedSessionsSectionExpandedSessionsSectionInvokeInlinedItemsIndexedDefaultClosure1x3(
                sessions,
                sessionsSectionState,
                contentBackgroundColor,
                state,
                onItemClick,
                actionModelOnClick,
                onTrack
            )(this, index) }
        )
    }
}
