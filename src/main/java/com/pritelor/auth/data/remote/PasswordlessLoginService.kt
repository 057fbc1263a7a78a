package com.pritelor.auth.data.remote

import com.pritelor.auth.data.model.SendEmailResult

import io.reactivex.Single

/**
 * Abstraction for the magic link login service.
 */
interface PasswordlessLoginService {
    /**
     * token defaults to null, so callers may request an email without one.
     */
    fun sendLoginEmail(eventCode: String, email: String, token: String? = null): Single<SendEmailResult>
}
