package com.pritelor.actions.integration.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow

import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionType
import com.pritelor.actions.api.ActionViewStyle

/**
 * The popup of an [ActionViewRow]'s overflow button: the actions that do not fit in the row, one under another
 */
internal class ActionViewPopupWindow(
    context: Context,
    private val actionViewRow: ActionViewRow,
) : PopupWindow(context) {

    /**
     * Called when the popup is dismissed
     */
    var dismissListener: (() -> Unit)? = null

    /**
     * The actions shown in the popup
     */
    var actions: Map<ActionType, ActionModel> = emptyMap()
        set(value) {
            field = value
            showActions(value)
        }

    private val list = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        actionViewRow.styleable.popupStyle.padding.toInt().also { setPadding(it, it, it, it) }
    }

    init {
        contentView = list
        width = actionViewRow.styleable.popupStyle.width.toInt()
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setOnDismissListener {
            recycleViews()
            dismissListener?.invoke()
        }
    }

    fun show(anchor: View) {
        showAsDropDown(anchor)
    }

    fun updateAction(action: ActionModel) {
        val recycler = actionViewRow.recycler ?: return
        val view = list.findViewWithTag<ActionView>(action.type) ?: return
        recycler.reuseView(ActionViewStyle.Large, action, view)
    }

    private fun showActions(actions: Map<ActionType, ActionModel>) {
        val recycler = actionViewRow.recycler ?: return
        recycleViews()
        for (action in actions.values) {
            val view = recycler.getActionView(ActionViewStyle.Large, action).apply {
                tag = action.type
                actionOnClickListener = { actionViewRow.actionOnClick?.invoke(it) }
            }
            list.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    private fun recycleViews() {
        val recycler = actionViewRow.recycler
        val views = (0 until list.childCount).map(list::getChildAt)
        list.removeAllViews()
        if (recycler != null) views.forEach(recycler::recycleView)
    }
}
