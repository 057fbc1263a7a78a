/*
 * Supplies the theming service base URL, taking it from Settings when set and otherwise from the
 * bundled string resource.
 */
package com.pritelor.ui.theming.config

import android.content.Context
import com.selbero.azimov.R
import com.selbero.azimov.Settings

internal open class ThemingConfig(
    private val context: Context
) {

    open fun themingServiceBaseUrl(): String {
        return Settings.getString("CONFIG_theming_service_base_url")
            ?: context.getString(R.string.theming_service_base_url)
    }
}
