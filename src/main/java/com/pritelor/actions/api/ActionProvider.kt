package com.pritelor.actions.api

/**
 * Everything the framework needs for one action type, registered in the [ActionRegistry]
 */
interface ActionProvider<T : ActionModel> {

    val type: ActionType

    val actionSource: ActionSource<T>?

    val actionInvokeUseCase: ActionInvokeUseCase<T>?

    val actionTakeOverRender: ActionTakeOverRender<T>?

    val actionViewAdapter: ActionViewAdapter<T>?

    val actionActivePredicate: ActionActivePredicate?
        get() = null
}
