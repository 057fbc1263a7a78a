/*
 * Turns the Urban Airship push module on only when both the app key and app secret resource
 * strings are non-blank; geo push follows a stored boolean setting that defaults to false.
 */
package com.pritelor.push.urbanairship.config

import com.pritelor.push.config.DefaultPushConfig
import com.selbero.azimov.Controller
import com.selbero.azimov.R
import com.selbero.azimov.Settings

/**
 * Default Urban Airship push module configuration
 */
class UrbanAirshipPushConfig: DefaultPushConfig() {

    override fun featureEnabled(): Boolean {
        return Controller.getContext().run {
            !getString(R.string.AUTH_push_notification_app_secret).isBlank() &&
                    !getString(R.string.AUTH_push_notification_app_key).isBlank()
        }
    }

    override fun geoPushEnabled(): Boolean {
        return Settings.getBoolean("CONFIG_urban_airship_geo_push_enabled", false)
    }
}
