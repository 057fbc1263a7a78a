/*
 * Holds one quick-links container's display state as an immutable data class implementing
 * ContainerUiState, adding an overlay flag and a list of QuickLink items.
 */
package com.pritelor.library.feature.discover.view.model.quicklinks

import com.pritelor.library.feature.discover.domain.model.quicklinks.QuickLink
import com.pritelor.library.feature.discover.view.model.container.ContainerType
import com.pritelor.library.feature.discover.view.model.container.ContainerUiState
import com.pritelor.library.feature.discover.view.model.container.ContainerViewState

/**
 * The defaults alone give a Loading placeholder with empty id and title, UNKNOWN type, sortOrder
 * -1, no overlay and no links.
 */
data class QuickLinksUiState(
    override val id: String = "",
    override val title: String = "",
    override val type: ContainerType = ContainerType.UNKNOWN,
    override val sortOrder: Int = -1,
    override val currentState: ContainerViewState = ContainerViewState.Loading,
    val darkOverlay: Boolean = false,
    val quickLinks: List<QuickLink> = listOf()
) : ContainerUiState
