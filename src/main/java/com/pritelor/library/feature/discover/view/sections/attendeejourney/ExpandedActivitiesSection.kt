/*
 * Shows an attendee journey container as one scrolling list: a header item followed by one item
 * per activity, styled so together they read as a single card with rounded top and bottom corners.
 * Colours come from the section state, and text and activities come from the container state.
 * Status clicks and navigation are passed straight through to each item. Tracking events from
 * items are re-stamped with the container's id and title and the source "expanded" before reaching
 * onTrack.
 */
package com.pritelor.library.feature.discover.view.sections.attendeejourney

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp

import com.pritelor.library.feature.discover.analytics.ActivityTrack
import com.pritelor.library.feature.discover.domain.model.attendeejourney.ActivityStatus
import com.pritelor.library.feature.discover.util.fontDimensionResource
import com.pritelor.library.feature.discover.view.common.SectionHeader
import com.pritelor.library.feature.discover.view.model.attendeejourney.AttendeeJourneyUiState
import com.pritelor.library.feature.discover.view.state.AttendeeJourneySectionState
import com.pritelor.library.feature.schedule.R
import com.selbero.azimov.pojo.Nav

/**
 * Passes status-button clicks through unchanged as the two pairs each item supplies.
 */
@Composable
fun ExpandedActivitiesSection(
    modifier: Modifier = Modifier,
    containerState: AttendeeJourneyUiState,
    sectionState: AttendeeJourneySectionState,
    onStatusButtonClick: (Pair<ActivityStatus, ActivityStatus>, Pair<String, String>) -> Unit,
    toDetailsScreenClick: (Nav) -> Unit,
    onTrack: (ActivityTrack) -> Unit,
) {
    // The background is set on the full-width list, so the section colour shows in the horizontal
    // margins that each item adds with its own padding.
    LazyColumn(
        modifier = modifier
            .fillMaxWidth()
            .background(sectionState.containerBackgroundColor),
    ){
        // Padding comes before clip, so only the header's inner area gets the rounded top corners.
        // These match the bottom corners given to the last activity.
        item {
            SectionHeader(
                modifier = Modifier
                    .padding(
                        start = dimensionResource(id = R.dimen.discover_padding_medium),
                        top = dimensionResource(id = R.dimen.discover_item_spacing),
                        end = dimensionResource(id = R.dimen.discover_padding_medium),
                        bottom = dimensionResource(id = R.dimen.discover_padding_small)
                    )
                    .clip(
                        RoundedCornerShape(
                            topStart = dimensionResource(id = R.dimen.discover_container_radius),
                            topEnd = dimensionResource(id = R.dimen.discover_container_radius)
                        )
                    ),
                title = containerState.title,
                titleTextColor = sectionState.containerTitleTextColor,
                titleFontSize = fontDimensionResource(id = R.dimen.discover_container_title_font)
            )
        }
        // Keys use activity ids, so they must be unique within the list, since LazyColumn rejects
        // duplicate keys. If the list is empty, only the header is shown.
        itemsIndexed(containerState.activities, key = { _, item ->
            item.id
        }) { index, activity ->
            AttendeeJourneyActivityItem(
                // The last item rounds the bottom corners of the container
                modifier = if (index >= containerState.activities.lastIndex) {
                    // With one activity, index 0 equals lastIndex 0, so that single item gets the
                    // bottom rounding. With three activities, only index 2 does.
                    Modifier
                        .padding(
                            horizontal = dimensionResource(R.dimen.discover_padding_medium),
                            vertical = 0.dp
                        )
                        .clip(
                            RoundedCornerShape(
                                bottomEnd = dimensionResource(id = R.dimen.discover_container_radius),
                                bottomStart = dimensionResource(id = R.dimen.discover_container_radius),
                            )
                        )
                } else {
                    // There is no vertical padding, so the middle items touch and form a
                    // continuous card body between the header and the last item.
                    Modifier.padding(horizontal = dimensionResource(R.dimen.discover_padding_medium), vertical = 0.dp)
                },
                listId = containerState.listId,
                activity = activity,
                activitySectionState = sectionState,
                onStatusButtonClick = onStatusButtonClick,
                onTrack = {
                    onTrack(
                        it.copy(
                            screenId = containerState.id,
                            screenTitle = containerState.title,
                            source = "expanded"
                        )
                    )
                },
                toDetailsScreenClick = toDetailsScreenClick
            )
        }
    }
}
