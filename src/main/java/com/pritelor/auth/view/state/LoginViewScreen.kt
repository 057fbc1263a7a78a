/*
 * Defines each screen the login view can show as a singleton object, so a `when` over the sealed
 * class can cover every case.
 */
package com.pritelor.auth.view.state

sealed class LoginViewScreen {

    object Loading : LoginViewScreen()

    object UsernamePassword : LoginViewScreen()
    object MagicLink : LoginViewScreen()
    object ForgotPassword: LoginViewScreen()
    object RecaptchaChallenge : LoginViewScreen()

    object EmailSent : LoginViewScreen()
    object Authenticated : LoginViewScreen()
}
