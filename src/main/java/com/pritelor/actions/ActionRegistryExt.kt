package com.pritelor.actions

import android.app.Activity

import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionRegistry
import com.pritelor.actions.api.ActionTakeOverRender

/**
 * @return true if the provider of the action's type has a take over that can render the action
 */
fun ActionRegistry.canTakeOver(action: ActionModel): Boolean =
    takeOverRender(action)?.canRender(action) == true

/**
 * Renders the action with its type's take over, if it can render it
 *
 * @param onAction receives the action's next state once the take over is done
 * @return true if the take over rendered the action
 */
fun ActionRegistry.takeOverIfPossible(
    activity: Activity,
    item: ActionModel,
    onAction: (ActionModel) -> Unit,
): Boolean {
    val render = takeOverRender(item)
    if (render == null || !render.canRender(item)) return false
    render.render(activity, item, onAction)
    return true
}

@Suppress("UNCHECKED_CAST")
private fun ActionRegistry.takeOverRender(action: ActionModel): ActionTakeOverRender<ActionModel>? =
    this[action.type]?.actionTakeOverRender as? ActionTakeOverRender<ActionModel>
