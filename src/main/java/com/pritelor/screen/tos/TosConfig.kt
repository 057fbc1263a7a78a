package com.pritelor.screen.tos

import com.selbero.azimov.R
import com.selbero.azimov.Settings

class TosConfig {
    fun termsOfServiceEnabled(): Boolean {
        return Settings.getBoolean("CONFIG_terms_of_service_enabled", R.bool.terms_of_service_enabled)
    }
}
