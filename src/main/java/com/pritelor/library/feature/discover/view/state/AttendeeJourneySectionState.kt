package com.pritelor.library.feature.discover.view.state

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.pritelor.library.feature.discover.AttendeeJourneyActivityDetailsScreenComponent
import com.pritelor.library.feature.discover.semantics.attendeejourney.AttendeeJourneySemantics
import com.pritelor.library.feature.discover.util.parseColor
import com.pritelor.library.feature.discover.view.theme.DiscoverTheme

/**
 * The texts and colours of the attendee journey's checklist and its activities, and the link of an activity's
 * details
 */
open class AttendeeJourneySectionState(
    theme: DiscoverTheme,
    semantics: AttendeeJourneySemantics
) : CommonContainerSectionState(theme) {

    val activityTitleTextColor = parseColor(theme.activityTitleTextColor)
    val activitySubtitleTextColor = parseColor(theme.activitySubtitleTextColor)
    val activityDescriptionTextColor = parseColor(theme.activityDescriptionTextColor)
    val cardBottomBorderColor = parseColor(theme.cardBottomBorderColor)

    val completeButtonTitle = semantics.completeButtonTitle()
    val completeButtonTextColor = parseColor(theme.completeButtonTextColor)
    val completeButtonBackgroundColor = parseColor(theme.completeButtonBackgroundColor)
    val completeButtonBorderColor = parseColor(theme.completeButtonBorderColor)

    val skipButtonTitle = semantics.skipButtonTitle()
    val skipButtonTextColor = parseColor(theme.skipButtonTextColor)
    val skipButtonBackgroundColor = parseColor(theme.skipButtonBackgroundColor)
    val skipButtonBorderColor = parseColor(theme.skipButtonBorderColor)

    val undoCompleteButtonTitle = semantics.undoCompleteButtonTitle()
    val undoCompleteButtonTextColor = parseColor(theme.undoCompleteButtonTextColor)
    val undoCompleteButtonBackgroundColor = parseColor(theme.undoCompleteButtonBackgroundColor)
    val undoCompleteButtonBorderColor = parseColor(theme.undoCompleteButtonBorderColor)

    val incompleteStatusTitle = semantics.incompleteStatusTitle()
    val incompleteStatusColor = parseColor(theme.incompleteStatusColor)
    val completedStatusTitle = semantics.completedStatusTitle()
    val completedStatusColor = parseColor(theme.completedStatusColor)
    val skippedStatusTitle = semantics.skippedStatusTitle()
    val skippedStatusColor = parseColor(theme.skippedStatusColor)
    val expiredStatusTitle = semantics.expiredStatusTitle()
    val expiredActivityStatusColor = parseColor(theme.expiredActivityStatusColor)

    val showMoreActivitiesButtonTitle = semantics.showMoreActivitiesButtonTitle()
    val showMoreActivitiesButtonTextColor = parseColor(theme.showMoreActivitiesButtonTextColor)

    val emptyTitle = semantics.emptyTitle()
    val emptySubtitle = semantics.emptySubtitle()
    val emptyImagePlaceholder = theme.attendeeJourneyEmptyViewImage

    /** The path of the activity's details */
    fun detailsUri(activityId: String, listId: String): String =
        Uri.parse(AttendeeJourneyActivityDetailsScreenComponent.PATH).buildUpon()
            .appendQueryParameter(AttendeeJourneyActivityDetailsScreenComponent.ACTIVITY_ID, activityId)
            .appendQueryParameter(AttendeeJourneyActivityDetailsScreenComponent.LIST_ID, listId)
            .build().toString()
}

@Composable
fun rememberAttendeeJourneySectionState(
    theme: DiscoverTheme,
    semantics: AttendeeJourneySemantics
): AttendeeJourneySectionState = remember(theme, semantics) { AttendeeJourneySectionState(theme, semantics) }
