/*
 * Dispatches an action model to the invoke use case registered for its type and returns that use
 * case's observable result.
 */
package com.pritelor.actions.integration.domain

import com.pritelor.actions.api.ActionInvokeUseCase
import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionRegistry

import io.reactivex.Observable

open class ActionInvocationUseCase(protected open val actionsRegistry: ActionRegistry) {
  open fun invokeAction(action: ActionModel): Observable<ActionModel> {
    // If the type has no provider, no invoke use case, or one that is not an ActionInvokeUseCase,
    // the caller gets an error observable instead.
    val actionUseCase = actionsRegistry[action.type]?.actionInvokeUseCase as? ActionInvokeUseCase<ActionModel>
    return (actionUseCase?.invoke(action) ?: Observable.error(IllegalArgumentException("Unknown action")))
  }
}
