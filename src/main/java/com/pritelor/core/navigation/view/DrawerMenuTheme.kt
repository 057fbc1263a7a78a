package com.pritelor.core.navigation.view

import android.content.Context
import com.selbero.azimov.R
import com.selbero.azimov.model.Theme

/**
 * The look of the drawer menu rows, from the app theme
 */
open class DrawerMenuTheme(context: Context) {
    open val uppercase: Boolean = Theme.getDimensionIntRes(R.integer.menudrawer_textUppercase) == 1
    open val textColor: Int = Theme.getColor(context, R.color.menudrawer_textColor)
    open val textSize: Float = Theme.getDimensionSp("menudrawer_textSize", R.dimen.menudrawer_textSize)
    open val hideIcon: Boolean = Theme.getThemeBoolean("side_menu_hide_image", false)
}
