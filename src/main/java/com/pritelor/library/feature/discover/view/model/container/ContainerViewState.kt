package com.pritelor.library.feature.discover.view.model.container

/**
 * What a Discover container shows: its loading indicator, its items, its empty state or its error
 */
enum class ContainerViewState {
    Loading,
    Data,
    Empty,
    Error
}

/**
 * The state of a container that shows these items
 */
fun List<*>.currentState(): ContainerViewState = if (isEmpty()) ContainerViewState.Empty else ContainerViewState.Data
