/*
 * Holds one sessions container's display state as an immutable data class implementing
 * ContainerUiState, adding ScheduleViewModel items, a view-all flag and a deeplink Uri.
 */
package com.pritelor.library.feature.discover.view.model.sessions

import android.net.Uri
import com.pritelor.library.feature.discover.view.model.container.ContainerType
import com.pritelor.library.feature.discover.view.model.container.ContainerUiState
import com.pritelor.library.feature.discover.view.model.container.ContainerViewState
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel

/**
 * The defaults alone give a Loading placeholder with sortOrder -1, no sessions, shouldShowViewAll
 * false and Uri.EMPTY as the deeplink.
 */
data class SessionsUiState(
    override val id: String = "",
    override val title: String = "",
    override val type: ContainerType = ContainerType.UNKNOWN,
    override val sortOrder: Int = -1,
    override val currentState: ContainerViewState = ContainerViewState.Loading,
    val shouldShowViewAll: Boolean = false,
    val sessions: List<ScheduleViewModel> = listOf(),
    val deeplink: Uri = Uri.EMPTY
) : ContainerUiState
