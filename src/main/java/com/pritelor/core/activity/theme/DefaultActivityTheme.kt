package com.pritelor.core.activity.theme

import android.content.Context
import com.selbero.azimov.R
import com.selbero.azimov.model.Theme

/**
 * The app's colours: the status bar takes the primary dark colour
 */
open class DefaultActivityTheme(context: Context) : ActivityTheme {
    override val statusBarColor: Int = Theme.getColor(context, R.color.meg_status_bar)
}
