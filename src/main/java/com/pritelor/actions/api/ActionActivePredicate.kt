package com.pritelor.actions.api

/**
 * Tells whether an action is active for its object (e.g. the session is registered)
 */
fun interface ActionActivePredicate {
    fun isActive(action: ActionModel): Boolean
}
