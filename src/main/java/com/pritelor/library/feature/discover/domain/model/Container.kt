package com.pritelor.library.feature.discover.domain.model

import com.pritelor.library.feature.discover.view.model.container.ContainerType

/**
 * A container of the Discover screen
 */
interface Container {
    val id: String
    val sortOrder: Int
    val title: String
    val type: ContainerType
}
