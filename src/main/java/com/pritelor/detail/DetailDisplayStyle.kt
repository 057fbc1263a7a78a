package com.pritelor.detail

import com.selbero.azimov.model.DetailsDisplay
import java.util.Locale

/**
 * The style of details display rows, by name
 * @property style the app's own style of the name, null for a style that a module provides
 */
class DetailDisplayStyle(val name: String) {
    val style: DetailsDisplay.EStyle? =
        DetailsDisplay.EStyle.values().firstOrNull { it.name == name.uppercase(Locale.US) }
}
