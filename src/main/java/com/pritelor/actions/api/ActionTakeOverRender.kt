package com.pritelor.actions.api

import android.app.Activity

/**
 * Takes over the screen for an invoked action (opens a link, a dialog ...), then hands back the action's next state
 */
interface ActionTakeOverRender<T : ActionModel> {

    fun canRender(action: T): Boolean

    fun render(activity: Activity, action: T, callback: (T) -> Unit)
}
