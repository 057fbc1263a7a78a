package com.pritelor.core.activity.theme

/**
 * The colours an activity's window is drawn with
 */
interface ActivityTheme {
    val statusBarColor: Int
}
