/*
 * Renders the empty state of the attendee journey section as a card holding a header, a centered
 * image, a title, a subtitle and an optional footer link. The first overload reads the section's
 * UI and style state, starts an asynchronous image load for the placeholder, and passes plain
 * strings, colors and the painter to the second overload. The second overload only lays these
 * values out. The deeplink and the onShowMore callback pass through both overloads unchanged until
 * they reach SectionFooter. A preview calls the layout overload directly with fixed values.
 */
package com.pritelor.library.feature.discover.view.sections.attendeejourney

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.pritelor.library.feature.discover.util.fontDimensionResource
import com.pritelor.library.feature.discover.view.common.CardContainer
import com.pritelor.library.feature.discover.view.common.EmptyViewSubtitle
import com.pritelor.library.feature.discover.view.common.EmptyViewTitle
import com.pritelor.library.feature.discover.view.common.SectionFooter
import com.pritelor.library.feature.discover.view.common.SectionHeader
import com.pritelor.library.feature.discover.view.model.attendeejourney.AttendeeJourneyUiState
import com.pritelor.library.feature.discover.view.state.AttendeeJourneySectionState
import com.pritelor.library.feature.schedule.R

/**
 * Maps the two state objects onto the layout overload. The card title comes from attendeeState,
 * while every other text, every color and the image source come from sectionState.
 */
@Composable
fun AttendeeJourneyEmptyState(
    modifier: Modifier = Modifier,
    attendeeState: AttendeeJourneyUiState,
    sectionState: AttendeeJourneySectionState,
    deeplink: String,
    showMoreInfo: Boolean,
    onShowMore: (String) -> Unit
) {
    val emptyImagePlaceholder = sectionState.emptyImagePlaceholder
    // Coil loads the placeholder source asynchronously and fades it in with a crossfade once it
    // has loaded. The request is built with the context of the current composition.
    val imagePainter = rememberAsyncImagePainter(ImageRequest.Builder(LocalContext.current).data(emptyImagePlaceholder).crossfade(true).build())
    // Only showMoreInfo decides whether the footer is drawn. The deeplink and onShowMore are
    // forwarded here without being read or changed.
    AttendeeJourneyEmptyState(
        modifier = modifier,
        containerTitle = attendeeState.title,
        containerTitleTextColor = sectionState.containerTitleTextColor,
        title = sectionState.emptyTitle,
        titleTextColor = sectionState.containerTitleTextColor,
        subtitle = sectionState.emptySubtitle,
        subtitleTextColor = sectionState.containerSubtitleTextColor,
        icon = imagePainter,
        showMoreButtonTitle = sectionState.showMoreActivitiesButtonTitle,
        showMoreButtonTextColor = sectionState.showMoreActivitiesButtonTextColor,
        containerBackgroundColor = sectionState.containerBackgroundColor,
        deeplink = deeplink,
        onShowMore = onShowMore,
        showMoreInfo = showMoreInfo
    )
}

/**
 * This layout overload is stateless because everything arrives as a parameter, so it can be
 * previewed or reused without any section state objects.
 */
@Composable
fun AttendeeJourneyEmptyState(
    modifier: Modifier = Modifier,
    containerTitle: String,
    containerTitleTextColor: Color,
    title: String,
    titleTextColor: Color,
    subtitle : String,
    subtitleTextColor: Color,
    icon: Painter,
    showMoreButtonTitle: String,
    showMoreButtonTextColor: Color,
    containerBackgroundColor: Color,
    deeplink: String,
    onShowMore: (String) -> Unit,
    showMoreInfo: Boolean
) {
    // wrapContentHeight lets the card measure to the height of its content rather than stretching
    // to a height set by the caller's modifier.
    CardContainer(
        modifier = modifier.wrapContentHeight(),
        backgroundColor = containerBackgroundColor,
    ) {
        // Children are centered horizontally. The column adds only top padding, and the header
        // supplies its own side and bottom padding.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = dimensionResource(R.dimen.discover_padding_small),
                ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            SectionHeader(
                modifier = Modifier
                    .padding(
                        start = dimensionResource(R.dimen.discover_padding_small),
                        end = dimensionResource(R.dimen.discover_padding_small),
                        bottom = dimensionResource(R.dimen.discover_padding_medium)
                    ),
                title = containerTitle,
                titleTextColor = containerTitleTextColor
            )
            // The image is drawn at a fixed square size taken from resources, so the layout does
            // not depend on the dimensions of the loaded image.
            Image(
                painter = icon,
                contentDescription = stringResource(R.string.attendee_journey_empty_state_content_description),
                modifier = Modifier.size(dimensionResource(R.dimen.attendee_journey_empty_view_size))
            )
            // The spacing runs as a medium gap after the image, a small gap between title and
            // subtitle, and a large gap before the footer area.
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.discover_padding_medium)))
            EmptyViewTitle(
                title = title,
                titleTextColor = titleTextColor,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.discover_padding_small)))
            EmptyViewSubtitle(
                subtitle = subtitle,
                subtitleTextColor = subtitleTextColor,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.discover_padding_large)))
            // When showMoreInfo is false the footer is left out, but the large spacer above it
            // still renders and leaves empty space at the bottom of the card.
            if(showMoreInfo)
                SectionFooter(
                    text = showMoreButtonTitle,
                    textColor = showMoreButtonTextColor,
                    textSize = fontDimensionResource(R.dimen.discover_container_show_more_button_text_font),
                    deeplink = deeplink,
                    onShowMore = onShowMore,
                    modifier = Modifier
                )
        }
    }
}

/**
 * The preview uses a bundled drawable in place of the Coil painter, so no asynchronous load is
 * needed. It also passes an empty deeplink and a callback that does nothing.
 */
@Preview(showBackground = true)
@Composable
fun AttendeeJourneyEmptyStatePreview() {
    AttendeeJourneyEmptyState(
        modifier = Modifier,
        containerTitle = "Activity List Title",
        containerTitleTextColor = Color.Black,
        title = "You're all caught up!",
        titleTextColor = Color.Black,
        subtitle = "No more activities for you to complete at this time. Please check back later!",
        subtitleTextColor = Color.DarkGray,
        icon = painterResource(R.drawable.attendee_journey_empty_state_placeholder),
        showMoreButtonTitle = "View Activities",
        showMoreButtonTextColor = Color.Blue,
        containerBackgroundColor = Color.LightGray,
        deeplink = "",
        onShowMore = {},
        showMoreInfo = true
    )
}
