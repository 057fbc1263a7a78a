package com.pritelor.mvi.model

/**
 * The state of an MVI view showing one piece of [data]: loading, the data, or the error that stopped it
 */
interface MviDataState<T> : MviState {
    val loading: Boolean
    val data: T?
    val error: Throwable?
}
