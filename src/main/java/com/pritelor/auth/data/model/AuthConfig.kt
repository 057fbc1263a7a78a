/*
 * Holds the passwordless login flag and recaptcha URI; by default the flag is off.
 */
package com.pritelor.auth.data.model

data class AuthConfig(
        val usePasswordlessLogin: Boolean = false,
        val passwordlessLoginRecaptchaUri: String = ""
)
