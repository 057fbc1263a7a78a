/*
 * Defines the closed set of login screen intents: loading, logging in, sending or resending a
 * passwordless email, validating fields, switching input screens and cancelling.
 */
package com.pritelor.auth.view.intent

import com.pritelor.auth.view.state.LoginViewScreen
import com.pritelor.mvi.intent.MviIntent

sealed class MviLoginIntent : MviIntent {

    /**
     * Equality is by class alone, so any two Load or any two UserCancelled instances are equal;
     * data subclasses generate their own field-based equals and hashCode instead.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        return true
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    class Load : MviLoginIntent()
    data class Login(val username: String, val password: String) : MviLoginIntent()
    data class SendPasswordlessLoginEmail(
            val email: String,
            val resend: Boolean,
            val recaptchaToken: String? = null
    ) : MviLoginIntent()
    data class ValidateUsername(val username: String) : MviLoginIntent()
    data class ValidatePassword(val password: String) : MviLoginIntent()
    data class ValidatePasswordlessLoginEmail(val email: String) : MviLoginIntent()
    data class UpdateInputView(val screen: LoginViewScreen) : MviLoginIntent()
    class UserCancelled : MviLoginIntent()

}
