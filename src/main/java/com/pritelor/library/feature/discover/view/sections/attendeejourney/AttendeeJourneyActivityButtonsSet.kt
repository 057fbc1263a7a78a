package com.pritelor.library.feature.discover.view.sections.attendeejourney

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import com.pritelor.library.feature.discover.domain.model.attendeejourney.ActivityStatus
import com.pritelor.library.feature.schedule.R

/**
 * The status buttons of an activity that has not expired: "skip" and "complete" while it is to do, "undo" once
 * done or skipped. A click gives the status its undo gives back with the new one, and the activity's id and title.
 */
@Composable
fun AttendeeJourneyActivityButtonSet(
    modifier: Modifier = Modifier,
    currentStatus: ActivityStatus,
    id: String,
    title: String,
    completedButtonBackgroundColor: Color,
    completedButtonTextColor: Color,
    completedButtonBorderColor: Color,
    completedButtonTitle: String,
    skippedButtonTextColor: Color,
    skippedButtonBackgroundColor: Color,
    skippedButtonBorderColor: Color,
    skippedButtonTitle: String,
    undoButtonTextColor: Color,
    undoButtonBackgroundColor: Color,
    undoButtonBorderColor: Color,
    undoButtonTitle: String,
    isExpired: Boolean,
    onButtonClick: (Pair<ActivityStatus, ActivityStatus>, Pair<String, String>) -> Unit
) {
    if (isExpired) return
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.discover_padding_small))
    ) {
        if (currentStatus == ActivityStatus.COMPLETED || currentStatus == ActivityStatus.SKIPPED) {
            ActivityButton(undoButtonTitle, undoButtonTextColor, undoButtonBackgroundColor, undoButtonBorderColor) {
                onButtonClick(currentStatus to ActivityStatus.INCOMPLETE, id to title)
            }
        } else {
            ActivityButton(skippedButtonTitle, skippedButtonTextColor, skippedButtonBackgroundColor, skippedButtonBorderColor) {
                onButtonClick(currentStatus to ActivityStatus.SKIPPED, id to title)
            }
            ActivityButton(completedButtonTitle, completedButtonTextColor, completedButtonBackgroundColor, completedButtonBorderColor) {
                onButtonClick(currentStatus to ActivityStatus.COMPLETED, id to title)
            }
        }
    }
}

@Composable
private fun ActivityButton(title: String, textColor: Color, backgroundColor: Color, borderColor: Color, onClick: () -> Unit) {
    OutlinedButton(
        onClick = onClick,
        border = BorderStroke(dimensionResource(R.dimen.attendee_journey_checklist_item_divider_width), borderColor),
        colors = ButtonDefaults.outlinedButtonColors(backgroundColor = backgroundColor, contentColor = textColor)
    ) {
        Text(text = title, color = textColor)
    }
}

/** The checklist container while its activities load */
@Composable
fun AttendeeJourneyLoadingState() {
    Box(
        modifier = Modifier.fillMaxWidth().padding(dimensionResource(R.dimen.discover_padding_medium)),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator()
    }
}
