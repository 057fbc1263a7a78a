package com.pritelor.core.activity.theme

import android.content.Context
import com.selbero.azimov.model.Theme
import com.selbero.azimov.R

/**
 * The loader's colours: its window takes the splash background
 */
open class LoaderActivityTheme(context: Context) : ActivityTheme {
    override val statusBarColor: Int = Theme.getColor(context, R.color.splash_bg)
}
