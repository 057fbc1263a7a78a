/*
 * Turns each login intent into a stream of partial view states, using use cases reached through
 * the auth provider. mapIntent picks one handler for each intent type. Most handlers first emit a
 * leading state such as Load, DisableInput or AuthenticationStarted. They then map the use case's
 * answer to a validation, screen or error state. Analytics events are sent when a handler is
 * called, not when its stream is subscribed. The starting point is a Load intent paired with an
 * empty LoginViewState.
 */
package com.pritelor.auth.view.model

import com.pritelor.analytics2.domain.AnalyticsTrackUseCase
import com.pritelor.auth.domain.model.InputValidationResult
import com.pritelor.auth.domain.model.PasswordlessLoginRequestResult
import com.pritelor.auth.provider.AuthProvider
import com.pritelor.auth.view.intent.MviLoginIntent
import com.pritelor.auth.view.state.LoginViewScreen
import com.pritelor.auth.view.state.LoginViewState
import com.pritelor.auth.view.state.PartialLoginViewState
import com.pritelor.auth.view.state.TextInputState
import com.pritelor.config.SEMANTICS
import io.reactivex.Observable

/**
 * Open members let subclasses supply another AuthProvider or override single handlers. eventCode
 * goes unchanged into each passwordless email request.
 */
open class DefaultMviLoginViewModel(
    protected open val authProvider: AuthProvider,
    private val analyticsTrackUseCase: AnalyticsTrackUseCase,
    private val eventCode: String
) : MviLoginViewModel() {

    /**
     * A Load intent leads to configureLoginScreen, which picks the first screen from the fetched
     * auth config.
     */
    override val initialIntent: MviLoginIntent = MviLoginIntent.Load()
    override val initialState: LoginViewState = LoginViewState()

    override fun mapIntent(intent: MviLoginIntent): Observable<PartialLoginViewState> {
        // With no else branch, this when must cover every intent subtype, so a new subtype needs a
        // handler here before the code compiles.
        return when (intent) {
            is MviLoginIntent.Load -> configureLoginScreen()
            is MviLoginIntent.ValidatePasswordlessLoginEmail -> validatePasswordlessLoginEmail(intent)
            is MviLoginIntent.SendPasswordlessLoginEmail -> sendPasswordlessLoginEmail(intent)
            is MviLoginIntent.ValidateUsername -> validateUsername(intent)
            is MviLoginIntent.ValidatePassword -> validatePassword(intent)
            is MviLoginIntent.Login -> login(intent)
            is MviLoginIntent.UserCancelled -> userCancelled(intent)
            is MviLoginIntent.UpdateInputView -> updateInputView(intent)
        }
    }

    protected open fun configureLoginScreen(): Observable<PartialLoginViewState> {
        // Emits Load first, then one ConfigLoaded: a passwordless config opens MagicLink,
        // otherwise UsernamePassword. onErrorReturn sits after startWith, so a failing fetch ends
        // the stream with an Error state rather than an error signal, after Load was already
        // emitted.
        return authProvider.authConfigUseCase
                .getConfig()
                .map<PartialLoginViewState> { authConfig -> if (authConfig.usePasswordlessLogin) PartialLoginViewState.ConfigLoaded(authConfig, LoginViewScreen.MagicLink) else PartialLoginViewState.ConfigLoaded(authConfig, LoginViewScreen.UsernamePassword) }
                .startWith(PartialLoginViewState.Load())
                .onErrorReturn { PartialLoginViewState.Error(it) }
    }

    protected open fun validatePasswordlessLoginEmail(intent: MviLoginIntent.ValidatePasswordlessLoginEmail): Observable<PartialLoginViewState> {
        // There is no onErrorReturn here, so a failing validation reaches the subscriber as an
        // error, not a state. An Invalid result keeps its message for the field.
        return authProvider.validateInputUseCase
            .validateEmailAddress(intent.email)
            .map {
                when (it) {
                    InputValidationResult.Valid -> PartialLoginViewState.EmailValidated(
                        TextInputState.Valid
                    )
                    is InputValidationResult.Invalid -> PartialLoginViewState.EmailValidated(
                        TextInputState.Invalid(
                            it.validationMessage
                        )
                    )
                }
            }
    }

    protected open fun sendPasswordlessLoginEmail(intent: MviLoginIntent.SendPasswordlessLoginEmail): Observable<PartialLoginViewState> {
        // Tracking runs when the handler is called, before the send is subscribed, so the event is
        // recorded even if the send later fails.
        if (intent.resend) {
            analyticsTrackUseCase.track(ResendMagicLinkEmailTrackEvent())
        } else {
            analyticsTrackUseCase.track(RequestMagicLinkEmailTrackEvent())
        }
        // DisableInput comes first, ahead of whichever result state the send produces.
        return authProvider.passwordlessLoginUseCase
                .sendEmail(eventCode, intent.email, intent.recaptchaToken)
                .map {
                    when (it) {
                        PasswordlessLoginRequestResult.Success -> PartialLoginViewState.EmailSent(
                            intent.email,
                            intent.resend
                        )
                        // On failure the user stays on the screen the request came from: a resend
                        // stays on EmailSent and a first request returns to MagicLink, each with
                        // the generic login error.
                        PasswordlessLoginRequestResult.Failure -> {
                            val behavior =
                                if (intent.resend) LoginViewScreen.EmailSent else LoginViewScreen.MagicLink

                            PartialLoginViewState.Screen(
                                behavior,
                                Throwable(SEMANTICS.loginErrorGenericMessage())
                            )
                        }
                        // Carries the intent's email and resend flag into the challenged state.
                        PasswordlessLoginRequestResult.RecaptchaChallenged -> PartialLoginViewState.RecaptchaChallenged(
                            intent.email,
                            intent.resend
                        )
                    }
                }
                .startWith(PartialLoginViewState.DisableInput())
    }

    protected open fun validateUsername(intent: MviLoginIntent.ValidateUsername): Observable<PartialLoginViewState> {
        // Same mapping as the email check: an Invalid result keeps its message, and errors are not
        // turned into states.
        return authProvider.validateInputUseCase
                .validateUsername(intent.username)
                .map {
                    when (it) {
                        InputValidationResult.Valid -> PartialLoginViewState.UsernameValidated(
                            TextInputState.Valid
                        )
                        is InputValidationResult.Invalid -> PartialLoginViewState.UsernameValidated(
                            TextInputState.Invalid(
                                it.validationMessage
                            )
                        )
                    }
                }
    }

    protected open fun validatePassword(intent: MviLoginIntent.ValidatePassword): Observable<PartialLoginViewState> {
        // Mirrors validateUsername for the password field.
        return authProvider.validateInputUseCase
                .validatePassword(intent.password)
                .map {
                    when (it) {
                        InputValidationResult.Valid -> PartialLoginViewState.PasswordValidated(
                            TextInputState.Valid
                        )
                        is InputValidationResult.Invalid -> PartialLoginViewState.PasswordValidated(
                            TextInputState.Invalid(
                                it.validationMessage
                            )
                        )
                    }
                }
    }

    protected open fun login(intent: MviLoginIntent.Login): Observable<PartialLoginViewState> {
        // Tracked at call time, ahead of the authentication outcome.
        analyticsTrackUseCase.track(LoginWithCredentialsTrackEvent())
        return authProvider.authenticateUseCase
                .authenticateWithUsernameAndPassword(intent.username, intent.password)
                .map<PartialLoginViewState> {
                    // After AuthenticationStarted, true leads to Authenticated and false returns
                    // to the UsernamePassword screen with no error attached.
                    when(it) {
                        true -> PartialLoginViewState.Screen(LoginViewScreen.Authenticated)
                        false -> PartialLoginViewState.Screen(LoginViewScreen.UsernamePassword)
                    }
                }
                .startWith(PartialLoginViewState.AuthenticationStarted())
    }

    protected open fun userCancelled(intent: MviLoginIntent.UserCancelled): Observable<PartialLoginViewState> {
        // The use case's cancellation result is converted with toObservable to fit the mapIntent
        // return type.
        return authProvider.authenticateUseCase
            .userCancelled()
            .toObservable()
    }

    protected open fun updateInputView(intent: MviLoginIntent.UpdateInputView): Observable<PartialLoginViewState> {
        // Only a switch to UsernamePassword is tracked; other screen changes send no event. A
        // single Screen state is emitted, then the stream completes.
        if (intent.screen == LoginViewScreen.UsernamePassword) {
            analyticsTrackUseCase.track(SwitchToCredentialsLoginTrackEvent())
        }
        return Observable.just(PartialLoginViewState.Screen(intent.screen))
    }
}
