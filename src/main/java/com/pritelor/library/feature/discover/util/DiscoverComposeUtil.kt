package com.pritelor.library.feature.discover.util

import android.content.Context
import androidx.annotation.DimenRes
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.TextUnit
import com.pritelor.library.feature.discover.domain.model.attendeejourney.ActivityStatus
import com.pritelor.library.feature.discover.semantics.attendeejourney.AttendeeJourneySemantics
import com.pritelor.library.feature.discover.view.model.attendeejourney.snackbar.AttendeeJourneyContainerSnackBarData
import com.pritelor.library.feature.discover.view.model.attendeejourney.snackbar.DiscoverMoreSnackBarData
import com.pritelor.library.feature.schedule.R

/** A theme colour (ARGB) as a Compose colour */
fun parseColor(color: Int): Color = Color(color)

/** A font size of the resources, in sp */
@Composable
fun fontDimensionResource(@DimenRes id: Int): TextUnit = with(LocalDensity.current) {
    LocalContext.current.resources.getDimension(id).toSp()
}

/** A vertical gradient of the colours behind the content */
fun Modifier.gradientBackground(colors: List<Color>): Modifier = background(Brush.verticalGradient(colors))

/** The snack bar's message for an activity's status change, or for its undo */
fun ActivityStatus.toastMessage(undo: Boolean, semantics: AttendeeJourneySemantics): String? = when {
    undo -> semantics.activityStatusUndoneMessage()
    this == ActivityStatus.COMPLETED -> semantics.activityCompletedMessage()
    this == ActivityStatus.SKIPPED -> semantics.activitySkippedMessage()
    else -> null
}

/** The snack bar's undo label: none once the change has been undone */
fun AttendeeJourneyContainerSnackBarData.setUndoActionLabel(context: Context): String? =
    if (undo) null else context.getString(R.string.discover_snackbar_undo)

fun DiscoverMoreSnackBarData.setUndoActionLabel(context: Context): String? =
    if (undo) null else context.getString(R.string.discover_snackbar_undo)
