package com.pritelor.actions.integration.view

import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup

import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionRegistry
import com.pritelor.actions.api.ActionViewAdapter
import com.pritelor.actions.api.ActionViewStyle
import com.pritelor.actions.api.view.ActionElementViewDefinition
import com.pritelor.actions.api.view.element.EmptyViewDefinition
import com.pritelor.actions.runtime.R

/**
 * Makes the [ActionView]s of the action rows, showing each action with the view adapter of its type's provider,
 * and keeps the views that rows give back for reuse
 */
class ActionViewRecycler(private val registry: ActionRegistry) {

    /**
     * The row the views are made for
     */
    var actionRowView: ActionViewRow? = null

    /**
     * The style of the row's action views
     */
    var styleable: ActionView.Styleable? = null

    private val pool = ArrayDeque<ActionView>()

    fun getActionView(style: ActionViewStyle, action: ActionModel): ActionView {
        val view = pool.removeFirstOrNull()
            ?: ActionView(ContextThemeWrapper(actionRowView!!.context, R.style.ThemeOverlay_ActionView))
        styleable?.also { view.styleable = it }
        reuseView(style, action, view)
        return view
    }

    fun reuseView(style: ActionViewStyle, action: ActionModel, view: ActionView) {
        view.setViewDefinition(viewDefinition(style, action))
    }

    fun recycleView(view: View) {
        if (view !is ActionView) return
        (view.parent as? ViewGroup)?.removeView(view)
        pool.addLast(view)
    }

    @Suppress("UNCHECKED_CAST")
    private fun viewDefinition(style: ActionViewStyle, action: ActionModel): ActionElementViewDefinition =
        (registry[action.type]?.actionViewAdapter as? ActionViewAdapter<ActionModel>)
            ?.createViewDefinition(action, style)
            ?: EmptyViewDefinition(action, style)
}
