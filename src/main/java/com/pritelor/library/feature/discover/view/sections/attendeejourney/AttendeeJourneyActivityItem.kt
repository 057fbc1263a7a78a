/*
 * Renders one attendee-journey activity as a tappable card: an image, placeholder or divider on
 * top, then the title with an optional subtitle and description, and a bottom row with a status
 * indicator and status-change buttons. The first overload takes the section-wide
 * AttendeeJourneySectionState and bundles its button titles and colors into three
 * ActivityButtonTheme values. It also wraps the details navigation into a no-argument lambda and
 * then delegates to the second overload, which only takes plain colors, labels and themes. Tapping
 * the card navigates and then reports an ActivityTrack, while button presses go straight through
 * to onStatusButtonClick. The five previews call the second overload with fixed data for the
 * incomplete, completed, skipped, image-less and expired cases.
 */
package com.pritelor.library.feature.discover.view.sections.attendeejourney

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.pritelor.library.feature.discover.analytics.ActivityTrack
import com.pritelor.library.feature.discover.domain.model.attendeejourney.ActivityStatus
import com.pritelor.library.feature.discover.domain.model.attendeejourney.AttendeeJourneyActivity
import com.pritelor.library.feature.discover.util.fontDimensionResource
import com.pritelor.library.feature.discover.view.model.attendeejourney.ActivityButtonTheme
import com.pritelor.library.feature.discover.view.state.AttendeeJourneySectionState
import com.pritelor.library.feature.discover.view.theme.DiscoverScreenTheme
import com.pritelor.library.feature.discover.view.theme.boldFontFamily
import com.pritelor.library.feature.schedule.R
import com.selbero.azimov.pojo.Nav

/**
 * Section-state entry point. listId is used only to build the details URI together with
 * activity.id. Every other value read from activitySectionState is copied into the matching
 * parameter of the lower-level overload, and onStatusButtonClick, onTrack and showImagePlaceholder
 * are forwarded unchanged.
 */
@Composable
fun AttendeeJourneyActivityItem(
    modifier: Modifier = Modifier,
    listId: String,
    activity: AttendeeJourneyActivity,
    activitySectionState: AttendeeJourneySectionState,
    onStatusButtonClick: (Pair<ActivityStatus, ActivityStatus>, Pair<String, String>) -> Unit,
    onTrack: (ActivityTrack) -> Unit,
    toDetailsScreenClick: (Nav) -> Unit,
    showImagePlaceholder: Boolean = false
) {
    // remember is called without keys, so this theme is built from activitySectionState on the
    // first composition of this item and kept from then on. A later state object with different
    // complete-button values leaves it as it was unless the item leaves composition and enters it
    // again.
    val completeButtonTheme = remember {
        ActivityButtonTheme(
            title = activitySectionState.completeButtonTitle,
            buttonTitleTextColor = activitySectionState.completeButtonTextColor,
            buttonBackgroundColor = activitySectionState.completeButtonBackgroundColor,
            buttonBorderColor = activitySectionState.completeButtonBorderColor
        )
    }

    // Same keyless remember as the complete theme, here holding the skip button's title and its
    // text, background and border colors.
    val skipButtonTheme = remember {
        ActivityButtonTheme(
            title = activitySectionState.skipButtonTitle,
            buttonTitleTextColor = activitySectionState.skipButtonTextColor,
            buttonBackgroundColor = activitySectionState.skipButtonBackgroundColor,
            buttonBorderColor = activitySectionState.skipButtonBorderColor
        )
    }

    // Same keyless remember again, for the button that reverts a completed activity. The button
    // set receives it as its undo title and colors.
    val undoCompleteButtonTheme = remember {
        ActivityButtonTheme(
            title = activitySectionState.undoCompleteButtonTitle,
            buttonTitleTextColor = activitySectionState.undoCompleteButtonTextColor,
            buttonBackgroundColor = activitySectionState.undoCompleteButtonBackgroundColor,
            buttonBorderColor = activitySectionState.undoCompleteButtonBorderColor
        )
    }

    // The Nav is not built now but on each invocation, so detailsUri is asked for activity.id and
    // listId only when the card is tapped. Turning the Nav-taking callback into a plain () -> Unit
    // keeps the lower overload unaware of listId and of how the URI is formed.
    val detailsScreenClick: () -> Unit = {
        toDetailsScreenClick(
            Nav(
                activitySectionState.detailsUri(
                    activity.id,
                    listId
                )
            )
        )
    }

    // Delegation step. The expired color is read from expiredActivityStatusColor, while the other
    // status colors come from fields named after their status, and the card's divider color comes
    // from cardBottomBorderColor.
    AttendeeJourneyActivityItem(
        modifier = modifier,
        activity = activity,
        activityTitleTextColor = activitySectionState.activityTitleTextColor,
        activitySubtitleTextColor = activitySectionState.activitySubtitleTextColor,
        activityDescriptionTextColor = activitySectionState.activityDescriptionTextColor,
        incompleteStatusLabel = activitySectionState.incompleteStatusTitle,
        incompleteStatusColor = activitySectionState.incompleteStatusColor,
        completedStatusLabel = activitySectionState.completedStatusTitle,
        completedStatusColor = activitySectionState.completedStatusColor,
        skippedStatusColor = activitySectionState.skippedStatusColor,
        skippedStatusLabel = activitySectionState.skippedStatusTitle,
        expiredStatusColor = activitySectionState.expiredActivityStatusColor,
        expiredStatusLabel = activitySectionState.expiredStatusTitle,
        bottomBorderColor = activitySectionState.cardBottomBorderColor,
        completeButton = completeButtonTheme,
        skipButton = skipButtonTheme,
        undoCompleteButton = undoCompleteButtonTheme,
        onStatusButtonClick = onStatusButtonClick,
        onTrack = onTrack,
        toDetailsScreenClick = detailsScreenClick,
        showImagePlaceholder = showImagePlaceholder
    )
}

/**
 * Layout overload that needs no section state, which lets the previews call it with literal colors
 * and labels. The outer Column stacks the header area, the text block, a weighted spacer and the
 * status row, in that order, so the status row sits below everything else.
 */
@Composable
fun AttendeeJourneyActivityItem(
    modifier: Modifier = Modifier,
    activity: AttendeeJourneyActivity,
    activityTitleTextColor: Color,
    activitySubtitleTextColor: Color,
    activityDescriptionTextColor: Color,
    incompleteStatusLabel: String,
    incompleteStatusColor: Color,
    completedStatusLabel: String,
    completedStatusColor: Color,
    skippedStatusColor: Color,
    skippedStatusLabel: String,
    expiredStatusColor: Color,
    expiredStatusLabel: String,
    bottomBorderColor: Color,
    completeButton: ActivityButtonTheme,
    skipButton: ActivityButtonTheme,
    undoCompleteButton: ActivityButtonTheme,
    onStatusButtonClick: (Pair<ActivityStatus, ActivityStatus>, Pair<String, String>) -> Unit,
    onTrack: (ActivityTrack) -> Unit,
    toDetailsScreenClick: () -> Unit,
    showImagePlaceholder: Boolean = false
) {

    // The clickable sits on the whole outer Column, so taps on the header or on empty space around
    // the text also navigate and track, not just taps on the title.
    Column(
        modifier = modifier
            .clickable {
                // Navigation runs before tracking on every tap. The resulting ActivityTrack
                // carries the activity's id and title with the fixed object type "activity", so
                // one event is sent per card tap whatever the activity's status or expiry.
                toDetailsScreenClick()
                onTrack(
                    ActivityTrack(
                        objectId = activity.id,
                        objectName = activity.title,
                        objectType = "activity"
                    )
                )
            }
    ) {
        // Header choice, checked in order: a non-empty pictureUrl wins, otherwise
        // showImagePlaceholder selects the bundled placeholder drawable, otherwise only a divider
        // is drawn. For example, pictureUrl = "" with the default showImagePlaceholder = false
        // ends in the divider branch, which is the case the image-less preview shows.
        if (activity.pictureUrl.isNotEmpty()) {
            // LocalContext is read only inside this branch because Coil's ImageRequest.Builder
            // needs a Context. The request loads pictureUrl and fades the image in once it
            // arrives, instead of swapping it in abruptly.
            val context = LocalContext.current
            val imageRequest = ImageRequest.Builder(context)
                .data(activity.pictureUrl)
                .crossfade(true)
                .build()

            // The loaded image fills the card width at the fixed image-height dimension and is
            // cropped to fill it, so pictures with differing aspect ratios still give headers of
            // equal size. actionTitle is used as the accessibility description.
            AsyncImage(
                modifier = Modifier
                    .height(
                        dimensionResource(
                            id = R.dimen.attendee_journey_checklist_activity_image_height
                        )
                    )
                    .fillMaxWidth(),
                model = imageRequest,
                contentDescription = activity.actionTitle,
                contentScale = ContentScale.Crop
            )
        } else if (showImagePlaceholder) {
            // The placeholder uses the same height as a loaded image, so cards with and without
            // pictures keep the same header size. ContentScale.Inside keeps the drawable no larger
            // than its own size, where the loaded image is cropped instead.
            Image(
                modifier = Modifier
                    .height(
                        dimensionResource(
                            id = R.dimen.attendee_journey_checklist_activity_image_height
                        )
                    )
                    .fillMaxWidth(),
                painter = painterResource(id = R.drawable.attendee_journey_empty_state_placeholder),
                contentDescription = activity.actionTitle,
                contentScale = ContentScale.Inside
            )
        } else {
            // With neither a picture nor a placeholder, the card gets a thin line in
            // bottomBorderColor at the top, using the checklist divider thickness. The medium
            // bottom padding separates it from the text block.
            Divider(
                modifier = Modifier
                    .padding(bottom = dimensionResource(R.dimen.discover_padding_medium))
                    .fillMaxWidth(),
                color = bottomBorderColor,
                thickness = dimensionResource(R.dimen.attendee_journey_checklist_item_divider_width)
            )
        }

        // The text block has medium padding on all sides. Only the title is always present, and
        // the subtitle and description are added below it when they have text.
        Column(
            modifier = Modifier
                .padding(dimensionResource(id = R.dimen.discover_padding_medium))
        ) {
            // The title always renders, even when it is empty. It uses the bold font family and is
            // cut off with an ellipsis after two lines.
            Text(
                text = activity.title,
                color = activityTitleTextColor,
                fontSize = fontDimensionResource(
                    id = R.dimen.attendee_journey_checklist_activity_title_font
                ),
                fontWeight = FontWeight.Bold,
                fontFamily = boldFontFamily,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )

            // An empty subtitle is skipped entirely, so it leaves no top padding behind. The first
            // preview, with subtitle = "", shows this case.
            if (activity.subtitle.isNotEmpty()) {
                Text(
                    modifier = Modifier
                        .padding(top = dimensionResource(R.dimen.discover_padding_smaller)),
                    text = activity.subtitle,
                    color = activitySubtitleTextColor,
                    fontSize = fontDimensionResource(
                        id = R.dimen.attendee_journey_checklist_activity_subtitle_font
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }

            // The description follows the same rule as the subtitle: it is left out when empty and
            // otherwise limited to two lines with an ellipsis. The preview description is long
            // enough to be truncated.
            if (activity.description.isNotEmpty()) {
                Text(
                    modifier = Modifier
                        .padding(top = dimensionResource(R.dimen.discover_padding_smaller)),
                    text = activity.description,
                    color = activityDescriptionTextColor,
                    fontSize = fontDimensionResource(
                        id = R.dimen.attendee_journey_checklist_activity_description_font
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
        }

        // Fill remaining space.
        Spacer(modifier = Modifier.weight(1f))

        // One medium padding value is read once and reused for the start, end and bottom of the
        // status row. The top is left unpadded, since the text block's own bottom padding and the
        // spacer already separate the two.
        val padding = dimensionResource(R.dimen.discover_padding_medium)

        // SpaceBetween together with fillMaxWidth puts the status indicator at the start edge and
        // the button set at the end edge, with both centered vertically in the row.
        Row(
            Modifier
                .padding(start = padding, end = padding, bottom = padding)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // The indicator receives the status and isExpired together with all four label and
            // color pairs. Which pair appears is decided inside the indicator from those two
            // values.
            AttendeeJourneyActivityIndicator(
                activityStatus = activity.status,
                incompleteStatusLabel = incompleteStatusLabel,
                incompleteStatusColor = incompleteStatusColor,
                completedStatusLabel = completedStatusLabel,
                completedStatusColor = completedStatusColor,
                skippedStatusLabel = skippedStatusLabel,
                skippedStatusColor = skippedStatusColor,
                expiredStatusLabel = expiredStatusLabel,
                expiredStatusColor = expiredStatusColor,
                isExpired = activity.isExpired
            )

            // The three themes are flattened here into separate colors and titles for the
            // complete, skip and undo buttons. The activity's id, title, status and isExpired go
            // along, and onStatusButtonClick is passed through unchanged, so whatever status and
            // string pairs the button set produces reach the caller of the outer overload as they
            // are.
            AttendeeJourneyActivityButtonSet(
                currentStatus = activity.status,
                id = activity.id,
                title = activity.title,
                completedButtonBackgroundColor = completeButton.buttonBackgroundColor,
                completedButtonTextColor = completeButton.buttonTitleTextColor,
                completedButtonBorderColor = completeButton.buttonBorderColor,
                completedButtonTitle = completeButton.title,
                skippedButtonTextColor = skipButton.buttonTitleTextColor,
                skippedButtonBackgroundColor = skipButton.buttonBackgroundColor,
                skippedButtonBorderColor = skipButton.buttonBorderColor,
                skippedButtonTitle = skipButton.title,
                undoButtonTextColor = undoCompleteButton.buttonTitleTextColor,
                undoButtonBackgroundColor = undoCompleteButton.buttonBackgroundColor,
                undoButtonBorderColor = undoCompleteButton.buttonBorderColor,
                undoButtonTitle = undoCompleteButton.title,
                isExpired = activity.isExpired,
                onButtonClick = onStatusButtonClick
            )
        }
    }
}

/**
 * Preview of an incomplete, unexpired activity with a picture and an empty subtitle. The
 * AsyncImage branch runs and the subtitle line is left out.
 */
@Preview
@Composable
fun AttendeeJourneyActivityItemInCompletedNotExpiredPreview() {
    // startTime, stopTime, sortOrder and actionLink are filled in only because the constructor
    // takes them. The item reads none of them, and relies on status and isExpired for the bottom
    // row and on pictureUrl for the header.
    val activity = AttendeeJourneyActivity(
        id = "id",
        title = "Activity Title (multi-line, max 2.)",
        subtitle = "",
        sortOrder = 0,
        startTime = null,
        stopTime = null,
        description = "This is a description that can span multiple lines. " +
                "Maximum of 2 lines before truncation. " +
                "This is a description that can span multiple lines. " +
                "Maximum of 2-3 lines before truncation.",
        pictureUrl = "https://www.images.example/media/W1siZiIsIjIwMTcvMDgvMDgvMTEvMTEvMjIvZ" +
                "Dc3OTQ4NzYtMWJkZS00NTExLTk3NzQtNjJlYmY0YjFhMDI0L2dyb3VzZS1ncmluZC1tYWluLkp" +
                "QRyJdXQ?sha=87cc9a6bfb804b29",
        actionLink = "",
        actionTitle = "",
        status = ActivityStatus.INCOMPLETE,
        isExpired = false
    )

    // Button themes built from literal titles and colors. All five previews use these same three
    // themes, so they differ only in their activity data.
    val completeButtonTheme = ActivityButtonTheme(
        title = "Complete",
        buttonTitleTextColor = Color.Blue,
        buttonBackgroundColor = Color.White,
        buttonBorderColor = Color.LightGray
    )

    val skipButtonTheme = ActivityButtonTheme(
        title = "Skip",
        buttonTitleTextColor = Color.Gray,
        buttonBackgroundColor = Color.White,
        buttonBorderColor = Color.LightGray
    )

    val undoButtonTheme = ActivityButtonTheme(
        title = "Undo Complete",
        buttonTitleTextColor = Color.Black,
        buttonBackgroundColor = Color.White,
        buttonBorderColor = Color.LightGray
    )

    // DiscoverScreenTheme wraps the item so it renders inside the app's theme. All callbacks are
    // no-ops, so taps in the preview neither navigate nor track.
    DiscoverScreenTheme {
        AttendeeJourneyActivityItem(
            activity = activity,
            activityTitleTextColor = Color.LightGray,
            activitySubtitleTextColor = Color.LightGray,
            activityDescriptionTextColor = Color.LightGray,
            incompleteStatusLabel = "Available",
            incompleteStatusColor = Color.Black,
            completedStatusLabel = "Completed",
            completedStatusColor = Color.Blue,
            skippedStatusColor = Color.Yellow,
            skippedStatusLabel = "Skipped",
            expiredStatusColor = Color.Red,
            expiredStatusLabel = "Expired",
            bottomBorderColor = Color.Black,
            completeButton = completeButtonTheme,
            skipButton = skipButtonTheme,
            undoCompleteButton = undoButtonTheme,
            onStatusButtonClick = { _, _ -> },
            onTrack = {},
            toDetailsScreenClick = {}
        )
    }
}

/**
 * Preview of a completed, unexpired activity with a picture and a subtitle. Every text line and
 * the loaded image render, and the status row receives ActivityStatus.COMPLETED.
 */
@Preview
@Composable
fun AttendeeJourneyActivityItemCompletedNotExpiredPreview() {
    // This fixture differs from the first preview only in its non-empty subtitle and its COMPLETED
    // status.
    val activity = AttendeeJourneyActivity(
        id = "id",
        title = "Activity Title (multi-line, max 2.)",
        subtitle = "Subtitle (multi-line max. 2)",
        sortOrder = 0,
        startTime = null,
        stopTime = null,
        description = "This is a description that can span multiple lines. " +
                "Maximum of 2 lines before truncation. " +
                "This is a description that can span multiple lines. " +
                "Maximum of 2-3 lines before truncation.",
        pictureUrl =
        "https://www.images.example/media/W1siZiIsIjIwMTcvMDgvMDgvMTEvMTEvMjIvZ" +
                "Dc3OTQ4NzYtMWJkZS00NTExLTk3NzQtNjJlYmY0YjFhMDI0L2dyb3VzZS1ncmluZC1tYWluLkp" +
                "QRyJdXQ?sha=87cc9a6bfb804b29",
        actionLink = "",
        actionTitle = "",
        status = ActivityStatus.COMPLETED,
        isExpired = false
    )

    val completeButtonTheme = ActivityButtonTheme(
        title = "Complete",
        buttonTitleTextColor = Color.Blue,
        buttonBackgroundColor = Color.White,
        buttonBorderColor = Color.LightGray
    )

    val skipButtonTheme = ActivityButtonTheme(
        title = "Skip",
        buttonTitleTextColor = Color.Gray,
        buttonBackgroundColor = Color.White,
        buttonBorderColor = Color.LightGray
    )

    val undoButtonTheme = ActivityButtonTheme(
        title = "Undo Complete",
        buttonTitleTextColor = Color.Black,
        buttonBackgroundColor = Color.White,
        buttonBorderColor = Color.LightGray
    )

    DiscoverScreenTheme {
        AttendeeJourneyActivityItem(
            activity = activity,
            activityTitleTextColor = Color.LightGray,
            activitySubtitleTextColor = Color.LightGray,
            activityDescriptionTextColor = Color.LightGray,
            incompleteStatusLabel = "Available",
            incompleteStatusColor = Color.Black,
            completedStatusLabel = "Completed",
            completedStatusColor = Color.Blue,
            skippedStatusColor = Color.Yellow,
            skippedStatusLabel = "Skipped",
            expiredStatusColor = Color.Red,
            expiredStatusLabel = "Expired",
            bottomBorderColor = Color.Black,
            completeButton = completeButtonTheme,
            skipButton = skipButtonTheme,
            undoCompleteButton = undoButtonTheme,
            onStatusButtonClick = { _, _ -> },
            onTrack = {},
            toDetailsScreenClick = {}
        )
    }
}

/**
 * Preview of a skipped, unexpired activity. The bottom row receives ActivityStatus.SKIPPED, and
 * everything else matches the completed preview.
 */
@Preview
@Composable
fun AttendeeJourneyActivityItemPreviewSkippedNotExpired() {
    // This is the same fixture as the completed preview except that status is SKIPPED.
    val activity = AttendeeJourneyActivity(
        id = "id",
        title = "Activity Title (multi-line, max 2.)",
        subtitle = "Subtitle (multi-line max. 2)",
        sortOrder = 0,
        startTime = null,
        stopTime = null,
        description = "This is a description that can span multiple lines. " +
                "Maximum of 2 lines before truncation. " +
                "This is a description that can span multiple lines. " +
                "Maximum of 2-3 lines before truncation.",
        pictureUrl =
        "https://www.images.example/media/W1siZiIsIjIwMTcvMDgvMDgvMTEvMTEvMjIvZ" +
                "Dc3OTQ4NzYtMWJkZS00NTExLTk3NzQtNjJlYmY0YjFhMDI0L2dyb3VzZS1ncmluZC1tYWluLkp" +
                "QRyJdXQ?sha=87cc9a6bfb804b29",
        actionLink = "",
        actionTitle = "",
        status = ActivityStatus.SKIPPED,
        isExpired = false
    )

    val completeButtonTheme = ActivityButtonTheme(
        title = "Complete",
        buttonTitleTextColor = Color.Blue,
        buttonBackgroundColor = Color.White,
        buttonBorderColor = Color.LightGray
    )

    val skipButtonTheme = ActivityButtonTheme(
        title = "Skip",
        buttonTitleTextColor = Color.Gray,
        buttonBackgroundColor = Color.White,
        buttonBorderColor = Color.LightGray
    )

    val undoButtonTheme = ActivityButtonTheme(
        title = "Undo Complete",
        buttonTitleTextColor = Color.Black,
        buttonBackgroundColor = Color.White,
        buttonBorderColor = Color.LightGray
    )

    DiscoverScreenTheme {
        AttendeeJourneyActivityItem(
            activity = activity,
            activityTitleTextColor = Color.LightGray,
            activitySubtitleTextColor = Color.LightGray,
            activityDescriptionTextColor = Color.LightGray,
            incompleteStatusLabel = "Available",
            incompleteStatusColor = Color.Black,
            completedStatusLabel = "Completed",
            completedStatusColor = Color.Blue,
            skippedStatusColor = Color.Yellow,
            skippedStatusLabel = "Skipped",
            expiredStatusColor = Color.Red,
            expiredStatusLabel = "Expired",
            bottomBorderColor = Color.Black,
            completeButton = completeButtonTheme,
            skipButton = skipButtonTheme,
            undoCompleteButton = undoButtonTheme,
            onStatusButtonClick = { _, _ -> },
            onTrack = {},
            toDetailsScreenClick = {}
        )
    }
}

/**
 * Preview of an incomplete activity with an empty pictureUrl. showImagePlaceholder is not passed,
 * so it stays false and the card shows the divider header instead of an image or the placeholder.
 */
@Preview
@Composable
fun AttendeeJourneyActivityItemInCompletedNotExpiredWithoutImagePreview() {
    // pictureUrl = "" is the only field that differs from the completed preview apart from status,
    // and it is what routes the header to the divider branch.
    val activity = AttendeeJourneyActivity(
        id = "id",
        title = "Activity Title (multi-line, max 2.)",
        subtitle = "Subtitle (multi-line max. 2)",
        sortOrder = 0,
        startTime = null,
        stopTime = null,
        description = "This is a description that can span multiple lines. " +
                "Maximum of 2 lines before truncation. " +
                "This is a description that can span multiple lines. " +
                "Maximum of 2-3 lines before truncation.",
        pictureUrl = "",
        actionLink = "",
        actionTitle = "",
        status = ActivityStatus.INCOMPLETE,
        isExpired = false
    )

    val completeButtonTheme = ActivityButtonTheme(
        title = "Complete",
        buttonTitleTextColor = Color.Blue,
        buttonBackgroundColor = Color.White,
        buttonBorderColor = Color.LightGray
    )

    val skipButtonTheme = ActivityButtonTheme(
        title = "Skip",
        buttonTitleTextColor = Color.Gray,
        buttonBackgroundColor = Color.White,
        buttonBorderColor = Color.LightGray
    )

    val undoButtonTheme = ActivityButtonTheme(
        title = "Undo Complete",
        buttonTitleTextColor = Color.Black,
        buttonBackgroundColor = Color.White,
        buttonBorderColor = Color.LightGray
    )

    DiscoverScreenTheme {
        AttendeeJourneyActivityItem(
            activity = activity,
            activityTitleTextColor = Color.LightGray,
            activitySubtitleTextColor = Color.LightGray,
            activityDescriptionTextColor = Color.LightGray,
            incompleteStatusLabel = "Available",
            incompleteStatusColor = Color.Black,
            completedStatusLabel = "Completed",
            completedStatusColor = Color.Blue,
            skippedStatusColor = Color.Yellow,
            skippedStatusLabel = "Skipped",
            expiredStatusColor = Color.Red,
            expiredStatusLabel = "Expired",
            bottomBorderColor = Color.Black,
            completeButton = completeButtonTheme,
            skipButton = skipButtonTheme,
            undoCompleteButton = undoButtonTheme,
            onStatusButtonClick = { _, _ -> },
            onTrack = {},
            toDetailsScreenClick = {}
        )
    }
}

/**
 * Preview of an incomplete activity with isExpired = true. The indicator and button set receive
 * the expired flag while the status is still INCOMPLETE.
 */
@Preview
@Composable
fun AttendeeJourneyActivityItemInCompletedExpiredPreview() {
    // This is the first preview's fixture with isExpired set to true and a non-empty subtitle, so
    // the header and text block render as in the unexpired cases.
    val activity = AttendeeJourneyActivity(
        id = "id",
        title = "Activity Title (multi-line, max 2.)",
        subtitle = "Subtitle (multi-line max. 2)",
        sortOrder = 0,
        startTime = null,
        stopTime = null,
        description = "This is a description that can span multiple lines. " +
                "Maximum of 2 lines before truncation. " +
                "This is a description that can span multiple lines. " +
                "Maximum of 2-3 lines before truncation.",
        pictureUrl = "https://www.images.example/media/W1siZiIsIjIwMTcvMDgvMDgvMTEvMTEvMjIvZ" +
                "Dc3OTQ4NzYtMWJkZS00NTExLTk3NzQtNjJlYmY0YjFhMDI0L2dyb3VzZS1ncmluZC1tYWluLkp" +
                "QRyJdXQ?sha=87cc9a6bfb804b29",
        actionLink = "",
        actionTitle = "",
        status = ActivityStatus.INCOMPLETE,
        isExpired = true
    )

    val completeButtonTheme = ActivityButtonTheme(
        title = "Complete",
        buttonTitleTextColor = Color.Blue,
        buttonBackgroundColor = Color.White,
        buttonBorderColor = Color.LightGray
    )

    val skipButtonTheme = ActivityButtonTheme(
        title = "Skip",
        buttonTitleTextColor = Color.Gray,
        buttonBackgroundColor = Color.White,
        buttonBorderColor = Color.LightGray
    )

    val undoButtonTheme = ActivityButtonTheme(
        title = "Undo Complete",
        buttonTitleTextColor = Color.Black,
        buttonBackgroundColor = Color.White,
        buttonBorderColor = Color.LightGray
    )

    // Rendered with the same literal labels and colors as the other previews, so any change in the
    // bottom row comes from the expired flag alone.
    DiscoverScreenTheme {
        AttendeeJourneyActivityItem(
            activity = activity,
            activityTitleTextColor = Color.LightGray,
            activitySubtitleTextColor = Color.LightGray,
            activityDescriptionTextColor = Color.LightGray,
            incompleteStatusLabel = "Available",
            incompleteStatusColor = Color.Black,
            completedStatusLabel = "Completed",
            completedStatusColor = Color.Blue,
            skippedStatusColor = Color.Yellow,
            skippedStatusLabel = "Skipped",
            expiredStatusColor = Color.Red,
            expiredStatusLabel = "Expired",
            bottomBorderColor = Color.Black,
            completeButton = completeButtonTheme,
            skipButton = skipButtonTheme,
            undoCompleteButton = undoButtonTheme,
            onStatusButtonClick = { _, _ -> },
            onTrack = {},
            toDetailsScreenClick = {}
        )
    }
}
