package com.pritelor.library.feature.discover.view.model.attendeejourney

import android.net.Uri
import com.pritelor.library.feature.discover.domain.model.attendeejourney.AttendeeJourneyActivity
import com.pritelor.library.feature.discover.view.model.container.ContainerType
import com.pritelor.library.feature.discover.view.model.container.ContainerUiState
import com.pritelor.library.feature.discover.view.model.container.ContainerViewState

/**
 * The attendee journey checklist container as the screen shows it: the activities of its list, and whether
 * there are more than it shows
 */
data class AttendeeJourneyUiState(
    override val id: String = "",
    override val title: String = "",
    override val type: ContainerType = ContainerType.ATTENDEE_JOURNEY,
    override val sortOrder: Int = -1,
    override val currentState: ContainerViewState = ContainerViewState.Loading,
    val listId: String = "",
    val maxVisibleCount: Int = 0,
    val deeplink: Uri = Uri.EMPTY,
    val shouldShowViewAll: Boolean = false,
    val activities: List<AttendeeJourneyActivity> = emptyList()
) : ContainerUiState
