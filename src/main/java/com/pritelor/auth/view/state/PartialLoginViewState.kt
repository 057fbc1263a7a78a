/*
 * Each subclass is one change to the login screen's state: its reduce builds a new LoginViewState
 * from the previous one. Only the fields passed by name are carried over or set, and every omitted
 * field takes LoginViewState's constructor default, so each reducer decides exactly what survives.
 * ConfigLoaded and Load start almost from scratch, the Validated classes update one input field,
 * and Screen, DisableInput and Error keep most of the form. Which fields each reducer drops
 * differs from class to class, so a new field in LoginViewState must be added to every reducer
 * that should keep it.
 */
package com.pritelor.auth.view.state

import com.pritelor.auth.data.model.AuthConfig
import com.pritelor.mvi.model.MviPartialState

sealed class PartialLoginViewState: MviPartialState<LoginViewState>() {

    data class ConfigLoaded(
        private val config: AuthConfig,
        private val newScreen: LoginViewScreen
    ): PartialLoginViewState() {
        /**
         * previousState is ignored, so inputs, sentEmail and any error all return to their
         * defaults.
         */
        override fun reduce(previousState: LoginViewState) =
            LoginViewState(
                viewScreen = newScreen,
                config = config
            )
    }

    data class EmailValidated(
        private val inputState: TextInputState
    ): PartialLoginViewState() {
        /**
         * Only screen and config are kept, so username and password input states return to their
         * defaults.
         */
        override fun reduce(previousState: LoginViewState) =
            LoginViewState(
                viewScreen = previousState.viewScreen,
                config = previousState.config,
                emailInputState = inputState
            )
    }

    data class UsernameValidated(
        private val inputState: TextInputState
    ): PartialLoginViewState() {
        /**
         * Password state is kept, but email input state, sentEmail and error are not passed and so
         * reset.
         */
        override fun reduce(previousState: LoginViewState) =
            LoginViewState(
                viewScreen = previousState.viewScreen,
                config = previousState.config,
                usernameInputState = inputState,
                passwordInputState = previousState.passwordInputState
            )
    }

    data class PasswordValidated(
        private val inputState: TextInputState
    ): PartialLoginViewState() {
        override fun reduce(previousState: LoginViewState) =
            LoginViewState(
                viewScreen = previousState.viewScreen,
                config = previousState.config,
                usernameInputState = previousState.usernameInputState,
                passwordInputState = inputState
            )
    }

    data class EmailSent(
        private val email: String,
        private val resent: Boolean
    ): PartialLoginViewState() {
        /**
         * No input states are passed, so the form fields reset while the screen shows the sent
         * address.
         */
        override fun reduce(previousState: LoginViewState) =
            LoginViewState(
                viewScreen = LoginViewScreen.EmailSent,
                config = previousState.config,
                sentEmail = email,
                emailResent = resent
            )
    }

    class AuthenticationStarted: PartialLoginViewState() {
        /**
         * Email input state and sentEmail are not carried over, and both flags are set so the form
         * locks while the attempt runs.
         */
        override fun reduce(previousState: LoginViewState) =
            LoginViewState(
                viewScreen = previousState.viewScreen,
                config = previousState.config,
                usernameInputState = previousState.usernameInputState,
                passwordInputState = previousState.passwordInputState,
                authenticationAttemptInProgress = true,
                inputDisabled = true
            )

    }

    class DisableInput: PartialLoginViewState() {
        /**
         * Unlike AuthenticationStarted, this keeps email input and sentEmail, while
         * authenticationAttemptInProgress is left at its default.
         */
        override fun reduce(previousState: LoginViewState) =
            LoginViewState(
                viewScreen = previousState.viewScreen,
                config = previousState.config,
                emailInputState = previousState.emailInputState,
                usernameInputState = previousState.usernameInputState,
                passwordInputState = previousState.passwordInputState,
                inputDisabled = true,
                sentEmail = previousState.sentEmail
            )
    }

    data class Screen(
        private val newScreen: LoginViewScreen,
        private val error: Throwable? = null
    ): PartialLoginViewState() {
        /**
         * The progress flag is derived from the target screen: Screen(Authenticated) gives true
         * and Screen(Loading) gives false. Because error defaults to null, a Screen with no error
         * clears any earlier one, and inputDisabled returns to its default.
         */
        override fun reduce(previousState: LoginViewState) =
            LoginViewState(
                viewScreen = newScreen,
                config = previousState.config,
                emailInputState = previousState.emailInputState,
                usernameInputState = previousState.usernameInputState,
                passwordInputState = previousState.passwordInputState,
                authenticationAttemptInProgress = newScreen == LoginViewScreen.Authenticated,
                sentEmail = previousState.sentEmail,
                error = error
            )
    }

    class Load: PartialLoginViewState() {
        /**
         * Only config survives, so every input, error and sent-email value resets on reload.
         */
        override fun reduce(previousState: LoginViewState) =
            LoginViewState(
                viewScreen = LoginViewScreen.Loading,
                config = previousState.config,
            )
    }

    data class RecaptchaChallenged(
        private val email: String,
        private val resent: Boolean
    ): PartialLoginViewState() {
        /**
         * Keeps the same fields as EmailSent but shows the challenge screen, storing the address
         * as sentEmail.
         */
        override fun reduce(previousState: LoginViewState) =
            LoginViewState(
                viewScreen = LoginViewScreen.RecaptchaChallenge,
                config = previousState.config,
                sentEmail = email,
                emailResent = resent
            )
    }

    data class Error(
        private val reason: Throwable
    ): PartialLoginViewState() {
        /**
         * Screen and inputs are kept, but inputDisabled and the progress flag are not passed and
         * so return to their defaults.
         */
        override fun reduce(previousState: LoginViewState) =
            LoginViewState(
                viewScreen = previousState.viewScreen,
                config = previousState.config,
                emailInputState = previousState.emailInputState,
                usernameInputState = previousState.usernameInputState,
                passwordInputState = previousState.passwordInputState,
                sentEmail = previousState.sentEmail,
                error = reason
            )
    }

}
