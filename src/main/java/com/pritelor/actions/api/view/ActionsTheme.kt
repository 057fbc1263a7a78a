package com.pritelor.actions.api.view

import android.content.Context

import com.pritelor.actions.runtime.R
import com.selbero.azimov.model.Theme

/**
 * The colors of the standard action views: the event's theme, else the resources
 */
open class ActionsTheme {

    open fun getPrimaryColor(context: Context): Int = Theme.getColor(context, R.color.action_primary_color)

    open fun getOnColor(context: Context): Int = Theme.getColor(context, R.color.action_on_primary_color)

    open fun getDisabledIconColor(context: Context): Int = Theme.getColor(context, R.color.action_disabled_icon_color)

    open fun getDisabledTextColor(context: Context): Int = Theme.getColor(context, R.color.action_disabled_text_color)

    open fun getProgressColor(context: Context): Int = Theme.getColor(context, R.color.action_progress_color)
}
