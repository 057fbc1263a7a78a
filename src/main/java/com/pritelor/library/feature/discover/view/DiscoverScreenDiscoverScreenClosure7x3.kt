/*
 * Singleton function object that maps a ContainerUiState to its id, returned as Any.
 */
package com.pritelor.library.feature.discover.view

import com.pritelor.library.feature.discover.view.model.container.ContainerUiState

internal object DiscoverScreenDiscoverScreenClosure7x3 : (ContainerUiState) -> Any {
    override fun invoke(container: ContainerUiState): Any = container.id
}
