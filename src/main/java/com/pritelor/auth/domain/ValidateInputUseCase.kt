package com.pritelor.auth.domain

import android.util.Patterns
import com.pritelor.auth.config.LoginSemantics
import com.pritelor.auth.domain.model.InputValidationResult
import io.reactivex.Observable

/**
 * Validates the login inputs
 */
open class ValidateInputUseCase {

    open fun validateEmailAddress(email: String): Observable<InputValidationResult> = Observable.fromCallable {
        when {
            email.isBlank() -> InputValidationResult.Invalid(LoginSemantics.loginValidationEmptyEmail())
            !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches() ->
                InputValidationResult.Invalid(LoginSemantics.loginValidationInvalidEmail())
            else -> InputValidationResult.Valid
        }
    }

    open fun validateUsername(username: String): Observable<InputValidationResult> =
        validateNotBlank(username) { LoginSemantics.loginValidationEmptyUsername() }

    open fun validatePassword(password: String): Observable<InputValidationResult> =
        validateNotBlank(password) { LoginSemantics.loginValidationEmptyPassword() }

    private fun validateNotBlank(input: String, message: () -> String): Observable<InputValidationResult> =
        Observable.fromCallable {
            if (input.isBlank()) InputValidationResult.Invalid(message()) else InputValidationResult.Valid
        }
}
