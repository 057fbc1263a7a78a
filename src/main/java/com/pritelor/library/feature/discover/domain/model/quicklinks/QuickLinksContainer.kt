/*
 * Models a Container holding a list of QuickLink entries and a darkOverlay flag, alongside the
 * overridden Container fields id, sortOrder, title and type.
 */
package com.pritelor.library.feature.discover.domain.model.quicklinks

import com.pritelor.library.feature.discover.domain.model.Container
import com.pritelor.library.feature.discover.view.model.container.ContainerType

data class QuickLinksContainer(
    override val id: String,
    override val sortOrder: Int,
    override val title: String,
    override val type: ContainerType,
    val darkOverlay: Boolean,
    val quickLinks: List<QuickLink>
) : Container
