/*
 * Holds the state of a welcome container as one kind of ContainerUiState. It starts in Loading,
 * with an empty subtitle, a preset color string, and no image or action unless the caller supplies
 * them.
 */
package com.pritelor.library.feature.discover.view.model.welcome

import com.pritelor.library.feature.discover.view.model.container.ContainerType
import com.pritelor.library.feature.discover.view.model.container.ContainerUiState
import com.pritelor.library.feature.discover.view.model.container.ContainerViewState

/**
 * Image and action are nullable, so any consumer must handle their absence.
 */
data class WelcomeUiState(
    override val id: String,
    override val title: String,
    override val type: ContainerType,
    override val sortOrder: Int,
    override val currentState: ContainerViewState = ContainerViewState.Loading,
    val subtitle: String = "",
    val bgColor: String = "#8E8E93",
    val image: WelcomeImage? = null,
    val action: WelcomeAction? = null
) : ContainerUiState
