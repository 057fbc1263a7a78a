package com.pritelor.actions.api.view

import androidx.annotation.DrawableRes

/**
 * The look of an action in the standard view definitions: its icon and label, whether it can be tapped,
 * whether it is active and its colors (the theme's when not given)
 */
class ViewDefinitionStyle(
    @DrawableRes iconRes: Int,
    text: String,
    val enabled: Boolean = true,
    val active: Boolean = false,
    val primaryColor: Int? = null,
    val onPrimaryColor: Int? = null,
) {
    @DrawableRes
    val icon: Int = iconRes

    val label: String = text
}
