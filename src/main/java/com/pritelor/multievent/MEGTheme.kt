package com.pritelor.multievent

import android.content.Context
import com.selbero.azimov.R
import com.selbero.azimov.model.Theme

/**
 * The multi-event guide's colours
 */
open class MEGTheme {
    open fun actionBarBackgroundColor(context: Context): Int = Theme.getColor(context, R.color.search_bar)

    open fun searchTextColor(context: Context): Int = Theme.getColor(context, R.color.meg_search_textColor)

    open fun searchHintTextColor(context: Context): Int = Theme.getColor(context, R.color.meg_search_hint_textColor)
}
