/*
 * Draws one status badge, an icon next to a label, for an attendee-journey activity. The expiry
 * flag is checked first, and the activity status is checked only when the activity has not
 * expired. AttendeeJourneyActivityIndicator picks the drawable, label and color for the chosen
 * case. It passes them, along with a shared font dimension, to ActivityIconPlusText, which emits
 * the icon and the text into the caller's Row. The preview functions send fixed labels and colors
 * through the same path inside DiscoverScreenTheme, so each case can be viewed in tooling.
 */
package com.pritelor.library.feature.discover.view.sections.attendeejourney

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.layout
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit

import com.pritelor.library.feature.discover.domain.model.attendeejourney.ActivityStatus
import com.pritelor.library.feature.discover.util.fontDimensionResource
import com.pritelor.library.feature.discover.view.theme.DiscoverScreenTheme
import com.pritelor.library.feature.schedule.R

/**
 * Each case gets its own label and color from the caller, so wording and palette live outside this
 * composable. A case's color tints both its icon and its text.
 */
@Composable
fun AttendeeJourneyActivityIndicator(
    modifier: Modifier = Modifier,
    activityStatus: ActivityStatus,
    incompleteStatusLabel: String,
    incompleteStatusColor: Color,
    completedStatusLabel: String,
    completedStatusColor: Color,
    skippedStatusLabel: String,
    skippedStatusColor: Color,
    expiredStatusLabel: String,
    expiredStatusColor: Color,
    isExpired: Boolean,
    showIncompleteStatus: Boolean = false,
) {
  // IntrinsicSize.Min makes the row as tall as its tallest child's minimum intrinsic height, and
  // CenterVertically lines the icon up with the middle of the text.
  Row(
      modifier = modifier.height(IntrinsicSize.Min),
      horizontalArrangement = Arrangement.Center,
      verticalAlignment = Alignment.CenterVertically) {
        // Expiry overrides the status. For example, COMPLETED with isExpired true shows the
        // expired icon and expiredStatusLabel rather than the completed badge.
        if (isExpired) {
          ActivityIconPlusText(
              painter = painterResource(R.drawable.attendee_journey_activity_expired_status_icon),
              fontSize = fontDimensionResource(R.dimen.attendee_journey_activity_status_icon_font),
              text = expiredStatusLabel,
              iconColor = expiredStatusColor,
              textColor = expiredStatusColor)
        } else {
          when (activityStatus) {
            // UNKNOWN falls through to the same branch as INCOMPLETE. When showIncompleteStatus
            // keeps its default of false, nothing is emitted and the Row stays empty.
            ActivityStatus.UNKNOWN,
            ActivityStatus.INCOMPLETE ->
                if (showIncompleteStatus) {
                  ActivityIconPlusText(
                      painter =
                          painterResource(R.drawable.attendee_journey_activity_available_status_icon),
                      fontSize =
                          fontDimensionResource(R.dimen.attendee_journey_activity_status_icon_font),
                      text = incompleteStatusLabel,
                      iconColor = incompleteStatusColor,
                      textColor = incompleteStatusColor)
                }
            // Skipped and completed badges are always shown once the activity is not expired. Any
            // other status value reaches the empty else branch and draws nothing.
            ActivityStatus.SKIPPED ->
                ActivityIconPlusText(
                    painter =
                        painterResource(R.drawable.attendee_journey_activity_skipped_status_icon),
                    fontSize =
                        fontDimensionResource(R.dimen.attendee_journey_activity_status_icon_font),
                    text = skippedStatusLabel,
                    iconColor = skippedStatusColor,
                    textColor = skippedStatusColor)
            ActivityStatus.COMPLETED ->
                ActivityIconPlusText(
                    painter =
                        painterResource(R.drawable.attendee_journey_activity_completed_status_icon),
                    fontSize =
                        fontDimensionResource(R.dimen.attendee_journey_activity_status_icon_font),
                    text = completedStatusLabel,
                    iconColor = completedStatusColor,
                    textColor = completedStatusColor)
            else -> {}
          }
        }
      }
}

/**
 * Emits two siblings with no container of its own, so the parent decides how they are arranged.
 * Inside the indicator's Row they sit side by side. The label also serves as the icon's content
 * description.
 */
@Composable
fun ActivityIconPlusText(
    painter: Painter,
    iconColor: Color,
    textColor: Color,
    fontSize: TextUnit,
    text: String,
) {
  Icon(
      painter = painter,
      contentDescription = text,
      modifier =
          Modifier.layout { measurable, constraints ->
            val placeable = measurable.measure(constraints)
            layout(placeable.width, placeable.height) { placeable.placeRelative(0, 0) }
          },
      tint = iconColor)
  // The small discover padding applies on every side, which also spaces the label away from the
  // icon. The font size is the one the caller resolved from the status dimension.
  Text(
      text = text,
      modifier = Modifier.padding(dimensionResource(R.dimen.discover_padding_smaller)),
      color = textColor,
      fontSize = fontSize)
}

/**
 * Non-expired COMPLETED, which shows the completed icon with a green "Completed" label.
 */
@Preview(showBackground = true)
@Composable
fun AttendeeJourneyActivityIndicatorCompletedPreview() {
  DiscoverScreenTheme {
    AttendeeJourneyActivityIndicator(
        activityStatus = ActivityStatus.COMPLETED,
        incompleteStatusLabel = "Available",
        incompleteStatusColor = Color.Gray,
        completedStatusLabel = "Completed",
        completedStatusColor = Color.Green,
        skippedStatusLabel = "Skipped",
        skippedStatusColor = Color.Gray,
        expiredStatusLabel = "Expired",
        expiredStatusColor = Color.Red,
        isExpired = false)
  }
}

/**
 * Non-expired SKIPPED, which shows the skipped icon with a gray "Skipped" label.
 */
@Preview(showBackground = true)
@Composable
fun AttendeeJourneyActivityIndicatorSkippedPreview() {
  DiscoverScreenTheme {
    AttendeeJourneyActivityIndicator(
        activityStatus = ActivityStatus.SKIPPED,
        incompleteStatusLabel = "Available",
        incompleteStatusColor = Color.Gray,
        completedStatusLabel = "Completed",
        completedStatusColor = Color.Green,
        skippedStatusLabel = "Skipped",
        skippedStatusColor = Color.Gray,
        expiredStatusLabel = "Expired",
        expiredStatusColor = Color.Red,
        isExpired = false)
  }
}

@Preview(showBackground = true)
@Composable
fun AttendeeJourneyActivityIndicatorExpiredPreview() {
  DiscoverScreenTheme {
    // The status passed is INCOMPLETE, but isExpired is true, so the expired branch wins and
    // renders a red "Expired" badge. showIncompleteStatus is not consulted.
    AttendeeJourneyActivityIndicator(
        activityStatus = ActivityStatus.INCOMPLETE,
        incompleteStatusLabel = "Available",
        incompleteStatusColor = Color.Gray,
        completedStatusLabel = "Completed",
        completedStatusColor = Color.Green,
        skippedStatusLabel = "Skipped",
        skippedStatusColor = Color.Gray,
        expiredStatusLabel = "Expired",
        expiredStatusColor = Color.Red,
        isExpired = true)
  }
}
