package com.pritelor.actions.api

import io.reactivex.Observable

/**
 * Invokes an action: emits the states the action goes through
 */
interface ActionInvokeUseCase<T : ActionModel> {
    operator fun invoke(action: T): Observable<T>
}
