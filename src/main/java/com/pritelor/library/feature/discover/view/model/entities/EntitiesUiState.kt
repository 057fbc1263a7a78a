/*
 * Immutable state for one discover section that lists entities. It carries the shared container
 * fields from ContainerUiState together with the entity list, deeplink and layout choices. Every
 * field has a default except placeHolderDrawable, which callers must supply.
 */
package com.pritelor.library.feature.discover.view.model.entities

import android.graphics.drawable.Drawable
import android.net.Uri
import com.pritelor.library.feature.discover.view.common.LayoutType
import com.pritelor.library.feature.discover.view.model.container.ContainerType
import com.pritelor.library.feature.discover.view.model.container.ContainerUiState
import com.pritelor.library.feature.discover.view.model.container.ContainerViewState
import com.pritelor.library.feature.discover.view.sections.entity.ImageLayout
import com.pritelor.library.feature.schedule.view.model.EntityViewModel

/**
 * As a data class, its state is changed through copy, and equality compares every field, including
 * the Drawable. By default it describes a Loading section with sortOrder -1 and
 * ContainerType.UNKNOWN.
 */
data class EntitiesUiState(
    override val id: String = "",
    override val title: String = "",
    override val type: ContainerType = ContainerType.UNKNOWN,
    override val sortOrder: Int = -1,
    override val currentState: ContainerViewState = ContainerViewState.Loading,
    val shouldShowViewAll: Boolean = false,
    val entities: List<EntityViewModel> = emptyList(),
    val deeplink: Uri = Uri.EMPTY,
    val layoutType: LayoutType = LayoutType.COMPACT,
    val imageLayout: ImageLayout = ImageLayout.SQUARE,
    val withImage: Boolean = true,
    val placeHolderDrawable: Drawable,
) : ContainerUiState
