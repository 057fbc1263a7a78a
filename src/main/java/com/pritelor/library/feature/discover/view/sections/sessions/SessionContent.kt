/*
 * Draws one schedule item through a factory chosen by the item's runtime class, then optionally a
 * divider beneath it. The factory receives the date formatter and action recycler from the section
 * state, together with the caller's callbacks. This function itself only routes data and adds the
 * background.
 */
package com.pritelor.library.feature.discover.view.sections.sessions

import androidx.compose.foundation.background
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import com.pritelor.actions.api.ActionModel
import com.pritelor.library.feature.discover.analytics.SessionTrack
import com.pritelor.library.feature.discover.view.state.SessionsSectionState
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import com.selbero.azimov.pojo.Nav

@Composable
fun SessionContent(
    scheduleItem: ScheduleViewModel,
    sessionsSectionState: SessionsSectionState,
    onItemClick: (nav: Nav) -> Unit,
    actionModelOnClick: (actionModel: ActionModel) -> Unit,
    onTrack: (SessionTrack) -> Unit,
    showDivider: Boolean,
    contentBackgroundColor: Color,
    modifier: Modifier = Modifier,
    showDateInItem: Boolean = false,
) {
    val composableFactoryRegistry = sessionsSectionState.composableFactoryRegistry
    // The runtime KClass is mapped to a view type, and the view type to a factory, so each
    // subclass of ScheduleViewModel resolves by its concrete class. The background is appended
    // after any padding or clip the caller's modifier already carries.
    composableFactoryRegistry.getFactory(
        composableFactoryRegistry.getViewType(scheduleItem::class)
    ).create(
        vm = scheduleItem,
        scheduleDateFormatter = sessionsSectionState.scheduleDateFormatter,
        actionViewRecycler = sessionsSectionState.actionViewRecycler,
        showDateInItem = showDateInItem,
        actionModelOnClick = actionModelOnClick,
        onItemClick = onItemClick,
        onTrack = onTrack,
        modifier = modifier.background(contentBackgroundColor),
    )

    // The divider reuses the caller's modifier without the background, so it shares the content's
    // padding and clipping but draws only in sessionsDividerColor.
    if (showDivider) {
        Divider(
            modifier = modifier,
            color = sessionsSectionState.sessionsDividerColor,
            thickness = dimensionResource(R.dimen.discover_session_bottom_divider_height),
        )
    }
}
