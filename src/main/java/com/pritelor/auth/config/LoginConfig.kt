package com.pritelor.auth.config

import com.selbero.azimov.Settings

/**
 * Holds runtime configuration for the login process
 */
open class LoginConfig {

    /**
     * Indicates whether magic link login is used by the event
     */
    open fun magicLinkEnabled(): Boolean =
            Settings.getBoolean("CONFIG_login_magic_link_enabled", false)

    /**
     * The web path where the login page that displays the recaptcha widget is hosted
     */
    open fun reCaptchaWebPath(): String =
            Settings.requireString("CONFIG_login_recaptcha_webpath", "recaptcha")
}
