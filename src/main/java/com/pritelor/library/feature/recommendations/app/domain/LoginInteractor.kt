/*
 * Wraps the attendee API's logged-in flag in an Observable; each subscription reads the flag again
 * and emits it once.
 */
package com.pritelor.library.feature.recommendations.app.domain

import com.selbero.azimov.services.AttendeeApi
import io.reactivex.Observable
import io.reactivex.Single

internal open class LoginInteractor(
    private val attendeeApi: AttendeeApi = AttendeeApi.getInstance()
) {
    open fun isLoggedIn(): Observable<Boolean> {
        return Single.create<Boolean> { emitter ->
            emitter.onSuccess(attendeeApi.isLoggedIn)
        }.toObservable()
    }
}
