package com.pritelor.library.feature.discover.view.attendeejourney

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.pritelor.analytics2.domain.TrackEvent
import com.pritelor.library.feature.discover.semantics.attendeejourney.AttendeeJourneySemantics
import com.pritelor.library.feature.discover.util.fontDimensionResource
import com.pritelor.library.feature.discover.util.parseColor
import com.pritelor.library.feature.discover.util.toastMessage
import com.pritelor.library.feature.discover.view.common.LoadingIndicator
import com.pritelor.library.feature.discover.view.model.attendeejourney.ActivityDetailsViewState
import com.pritelor.library.feature.discover.view.model.attendeejourney.AttendeeJourneyActivityDetailsViewModel
import com.pritelor.library.feature.discover.view.sections.attendeejourney.AttendeeJourneyActivityButtonSet
import com.pritelor.library.feature.discover.view.sections.attendeejourney.AttendeeJourneyActivityIndicator
import com.pritelor.library.feature.discover.view.state.rememberAttendeeJourneySectionState
import com.pritelor.library.feature.discover.view.state.rememberDiscoverScreenState
import com.pritelor.library.feature.discover.view.theme.DiscoverTheme
import com.pritelor.library.feature.schedule.R
import com.selbero.azimov.pojo.Nav

/**
 * An attendee journey activity: its title, subtitle, status, description and link, with its status buttons; a
 * status change shows a snack bar that can undo it
 */
@Composable
fun AttendeeJourneyActivityDetailsScreen(
    theme: DiscoverTheme,
    listId: String?,
    attendeeJourneySemantics: AttendeeJourneySemantics,
    viewModel: AttendeeJourneyActivityDetailsViewModel,
    makeIntentCall: (AttendeeJourneyActivityDetailsIntent) -> Unit,
    makeTrackCall: (TrackEvent) -> Unit
) {
    val context = LocalContext.current
    val viewState by viewModel.state.collectAsStateWithLifecycle()
    val snackBarData by viewModel.snackBarData.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }
    val sectionState = rememberAttendeeJourneySectionState(theme, attendeeJourneySemantics)
    val screenState = rememberDiscoverScreenState(
        AttendeeJourneyActivityDetailsScreenAttendeeJourneyActivityDetailsScreenDiscoverScreenStateClosure, theme
    )

    LaunchedEffect(snackBarData) {
        snackBarData?.run {
            snackbarHostState.showSnackbar(
                message = activityStatus.toastMessage(undo, attendeeJourneySemantics) ?: "",
                actionLabel = context.getString(R.string.discover_snackbar_undo).takeUnless { undo }
            )
        }
    }

    Scaffold(
        snackbarHost = {
            SnackbarHost(
                hostState = snackbarHostState,
                snackbar = { data -> AttendeeJourneyActivityDetailsScreenAttendeeJourneyActivityDetailsScreenClosure5x1(
                    snackBarData, makeIntentCall, listId
                )(data) }
            )
        },
        backgroundColor = parseColor(theme.viewBackgroundColor)
    ) { padding ->
        val activity = viewState.attendeeJourneyActivity
        if (viewState.detailViewState == ActivityDetailsViewState.Loading) {
            LoadingIndicator()
        } else if (viewState.detailViewState == ActivityDetailsViewState.Data && activity != null) {
            val spacing = dimensionResource(R.dimen.discover_padding_medium)
            Column(
                modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(spacing)
            ) {
                Text(
                    text = activity.title,
                    color = parseColor(theme.activityDetailsTitleColor),
                    fontSize = fontDimensionResource(R.dimen.discover_container_title_font),
                    fontWeight = FontWeight.Bold
                )
                if (activity.subtitle.isNotEmpty()) {
                    Text(text = activity.subtitle, color = parseColor(theme.activityDetailsSubtitleColor))
                }
                AttendeeJourneyActivityIndicator(
                    modifier = Modifier.padding(vertical = spacing),
                    activityStatus = activity.status,
                    incompleteStatusLabel = sectionState.incompleteStatusTitle,
                    incompleteStatusColor = sectionState.incompleteStatusColor,
                    completedStatusLabel = sectionState.completedStatusTitle,
                    completedStatusColor = sectionState.completedStatusColor,
                    skippedStatusLabel = sectionState.skippedStatusTitle,
                    skippedStatusColor = sectionState.skippedStatusColor,
                    expiredStatusLabel = sectionState.expiredStatusTitle,
                    expiredStatusColor = sectionState.expiredActivityStatusColor,
                    isExpired = activity.isExpired,
                    showIncompleteStatus = true
                )
                if (activity.description.isNotEmpty()) {
                    Text(text = activity.description, color = parseColor(theme.activityDetailsDescriptionTextColor))
                }
                if (activity.actionLink.isNotEmpty()) {
                    Text(
                        text = activity.actionTitle.ifEmpty { activity.actionLink },
                        modifier = Modifier.padding(vertical = spacing).clickable { screenState.onNavigate(Nav(activity.actionLink)) },
                        color = parseColor(theme.activityDetailsDeeplinkUrlTextColor)
                    )
                }
                AttendeeJourneyActivityButtonSet(
                    currentStatus = activity.status,
                    id = activity.id,
                    title = activity.title,
                    completedButtonBackgroundColor = sectionState.completeButtonBackgroundColor,
                    completedButtonTextColor = sectionState.completeButtonTextColor,
                    completedButtonBorderColor = sectionState.completeButtonBorderColor,
                    completedButtonTitle = sectionState.completeButtonTitle,
                    skippedButtonTextColor = sectionState.skipButtonTextColor,
                    skippedButtonBackgroundColor = sectionState.skipButtonBackgroundColor,
                    skippedButtonBorderColor = sectionState.skipButtonBorderColor,
                    skippedButtonTitle = sectionState.skipButtonTitle,
                    undoButtonTextColor = sectionState.undoCompleteButtonTextColor,
                    undoButtonBackgroundColor = sectionState.undoCompleteButtonBackgroundColor,
                    undoButtonBorderColor = sectionState.undoCompleteButtonBorderColor,
                    undoButtonTitle = sectionState.undoCompleteButtonTitle,
                    isExpired = activity.isExpired,
                    onButtonClick = AttendeeJourneyActivityDetailsScreenAttendeeJourneyActivityDetailsScreenClosure4x1x1(
                        makeIntentCall, viewState, listId, makeTrackCall, activity
                    )
                )
            }
        }
    }
}
