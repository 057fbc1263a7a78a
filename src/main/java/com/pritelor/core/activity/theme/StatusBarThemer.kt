package com.pritelor.core.activity.theme

import android.app.Activity

/**
 * Colours an activity's status bar with its [ActivityTheme]
 */
class StatusBarThemer {
    fun theme(activity: Activity, theme: ActivityTheme) {
        activity.window.statusBarColor = theme.statusBarColor
    }
}
