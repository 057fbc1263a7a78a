package com.pritelor.auth.domain

import com.pritelor.auth.data.remote.PasswordlessLoginService
import com.pritelor.auth.domain.model.PasswordlessLoginRequestResult
import io.reactivex.Observable

/**
 * Requests the magic link login email
 */
open class PasswordlessLoginUseCase(private val service: PasswordlessLoginService) {

    open fun sendEmail(eventCode: String, email: String, recaptchaToken: String?): Observable<PasswordlessLoginRequestResult> =
        service.sendLoginEmail(eventCode, email, recaptchaToken)
            .map { result ->
                when {
                    result.success -> PasswordlessLoginRequestResult.Success
                    result.requestThrottled -> PasswordlessLoginRequestResult.RecaptchaChallenged
                    else -> PasswordlessLoginRequestResult.Failure
                }
            }
            .toObservable()
}
