package com.pritelor.library.feature.discover.view.model.discover

import com.pritelor.library.feature.discover.view.model.container.ContainerType
import com.pritelor.library.feature.discover.view.model.container.ContainerUiState
import com.pritelor.library.feature.schedule.api.domain.model.AuthState
import com.pritelor.library.feature.schedule.view.state.TakeOverRenderState
import java.time.ZonedDateTime

/**
 * What the Discover screen shows: loading, the sequence's containers, or its empty or error view
 */
sealed class DiscoverUiState {
    object Uninitialized : DiscoverUiState()
    object Loading : DiscoverUiState()
    object Empty : DiscoverUiState()
    object Error : DiscoverUiState()

    /**
     * The sequence [id] named [name], its [containers] in their order; [hasContent] is what the view model
     * computes from the containers: true while none of them has anything to show
     */
    data class Success(
        val id: String,
        val name: String,
        val date: ZonedDateTime,
        val authState: AuthState = AuthState.NOT_AUTHENTICATED,
        val containers: List<ContainerUiState> = emptyList(),
        val containersLoaded: Boolean = false,
        val hasContent: Boolean = false,
        val takeOverRenderState: TakeOverRenderState = TakeOverRenderState.Empty
    ) : DiscoverUiState() {
        val hasWelcomeContainer: Boolean
            get() = containers.any { it.type == ContainerType.WELCOME || it.type == ContainerType.WELCOME_LOGGEDIN }

        val showEmptyContainer: Boolean
            get() = hasContent
    }
}
