package com.pritelor.auth.domain

import com.pritelor.auth.config.LoginConfig
import com.pritelor.auth.data.model.AuthConfig
import io.reactivex.Observable

/**
 * Gives the login configuration of the event
 * @param recaptchaBaseUrl the web base URL of the recaptcha page
 */
open class AuthConfigUseCase(private val loginConfig: LoginConfig, private val recaptchaBaseUrl: String) {

    open fun getConfig(): Observable<AuthConfig> = Observable.fromCallable {
        AuthConfig(loginConfig.magicLinkEnabled(), recaptchaBaseUrl + loginConfig.reCaptchaWebPath())
    }
}
