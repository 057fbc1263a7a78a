package com.pritelor.auth.domain

import com.pritelor.auth.authentication.Authenticator
import io.reactivex.Completable
import io.reactivex.Observable

/**
 * Logs the user in with the app's [Authenticator]
 */
open class AuthenticateUseCase(private val authenticator: Authenticator) {

    /**
     * @return whether the login succeeded
     */
    open fun authenticateWithUsernameAndPassword(username: String, password: String): Observable<Boolean> =
        authenticator.authenticate(username, password)

    open fun userCancelled(): Completable = authenticator.userCancelled()
}
