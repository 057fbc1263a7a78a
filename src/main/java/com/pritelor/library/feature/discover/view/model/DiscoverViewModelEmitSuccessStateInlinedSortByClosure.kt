/*
 * Orders container UI states by ascending sortOrder, so a container with sortOrder 1 comes before
 * one with 3.
 */
package com.pritelor.library.feature.discover.view.model

import com.pritelor.library.feature.discover.view.model.container.ContainerUiState

class DiscoverViewModelEmitSuccessStateInlinedSortByClosure : Comparator<ContainerUiState> {
    override fun compare(
        o1: ContainerUiState,
        o2: ContainerUiState
    ): Int = o1.sortOrder.compareTo(o2.sortOrder)
}
