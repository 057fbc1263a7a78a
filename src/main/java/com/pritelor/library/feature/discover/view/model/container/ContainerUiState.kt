package com.pritelor.library.feature.discover.view.model.container

/**
 * A container of the Discover screen as the screen shows it
 */
interface ContainerUiState {
    val id: String
    val title: String
    val type: ContainerType
    val sortOrder: Int
    val currentState: ContainerViewState
}
