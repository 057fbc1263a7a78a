package com.pritelor.mvi.model

/**
 * The state of an MVI list view
 */
interface MviListState<T> : MviState {
    val loading: Boolean
    val data: List<T>
    val error: Throwable?

    /**
     * The list position to restore, if any
     */
    val position: Int?
}
