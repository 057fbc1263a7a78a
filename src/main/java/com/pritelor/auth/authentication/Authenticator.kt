package com.pritelor.auth.authentication

import io.reactivex.Completable
import io.reactivex.Observable

/**
 * Handles user credentials.
 */
interface Authenticator {

    // authenticates the given credentials, emitting whether it succeeded
    fun authenticate(username: String, password: String): Observable<Boolean>

    // triggered if the user cancels the process
    fun userCancelled(): Completable
}
