package com.pritelor.auth.provider

import com.pritelor.auth.authentication.Authenticator
import com.pritelor.auth.config.LoginConfig
import com.pritelor.auth.data.remote.PasswordlessLoginService
import com.pritelor.auth.domain.AuthConfigUseCase
import com.pritelor.auth.domain.AuthenticateUseCase
import com.pritelor.auth.domain.PasswordlessLoginUseCase
import com.pritelor.auth.domain.ValidateInputUseCase

/**
 * Provides the use cases of the login
 * @param recaptchaBaseUrl the web base URL of the recaptcha page
 */
open class AuthProvider(
    authenticator: Authenticator,
    passwordlessLoginService: PasswordlessLoginService,
    loginConfig: LoginConfig,
    recaptchaBaseUrl: String
) {
    open val authConfigUseCase = AuthConfigUseCase(loginConfig, recaptchaBaseUrl)
    open val validateInputUseCase = ValidateInputUseCase()
    open val passwordlessLoginUseCase = PasswordlessLoginUseCase(passwordlessLoginService)
    open val authenticateUseCase = AuthenticateUseCase(authenticator)
}
