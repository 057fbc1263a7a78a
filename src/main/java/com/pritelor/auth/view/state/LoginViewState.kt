/*
 * Holds the login view's immutable `MviState`. Every field has a default, so `LoginViewState()`
 * starts on `Loading` with all three inputs unentered, no attempt in progress, input enabled and
 * no error.
 */
package com.pritelor.auth.view.state

import com.pritelor.auth.data.model.AuthConfig
import com.pritelor.mvi.model.MviState

data class LoginViewState(
    val viewScreen: LoginViewScreen = LoginViewScreen.Loading,

    val config: AuthConfig = AuthConfig(),
    val emailInputState: TextInputState = TextInputState.Unentered,
    val usernameInputState: TextInputState = TextInputState.Unentered,
    val passwordInputState: TextInputState = TextInputState.Unentered,
    val authenticationAttemptInProgress: Boolean = false,
    val inputDisabled: Boolean = false,

    val sentEmail: String = "",
    val emailResent: Boolean = false,

    val error: Throwable? = null,
): MviState
