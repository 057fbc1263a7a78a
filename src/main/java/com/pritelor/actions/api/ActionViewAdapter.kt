package com.pritelor.actions.api

import com.pritelor.actions.api.view.ActionElementViewDefinition

/**
 * Gives the view definition that shows an action in a style
 */
interface ActionViewAdapter<T : ActionModel> {
    fun createViewDefinition(action: T, actionViewStyle: ActionViewStyle): ActionElementViewDefinition
}
