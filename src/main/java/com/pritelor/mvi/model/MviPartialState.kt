package com.pritelor.mvi.model

/**
 * A change of an MVI view state
 */
abstract class MviPartialState<S : MviState> {

    /**
     * @return the new state made from the previous state and this change
     */
    abstract fun reduce(previousState: S): S
}
