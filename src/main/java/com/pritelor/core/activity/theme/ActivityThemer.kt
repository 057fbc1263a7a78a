package com.pritelor.core.activity.theme

import androidx.appcompat.app.AppCompatActivity

/**
 * Themes an activity's window with an [ActivityTheme]
 */
open class ActivityThemer(activity: AppCompatActivity, theme: ActivityTheme) {
    init {
        activity.window.statusBarColor = theme.statusBarColor
    }
}
