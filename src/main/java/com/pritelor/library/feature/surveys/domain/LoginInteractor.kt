/*
 * Exposes the attendee API's login flag as a reactive stream.
 */
package com.pritelor.library.feature.surveys.domain

import com.selbero.azimov.services.AttendeeApi

import io.reactivex.Observable
import io.reactivex.Single

open class LoginInteractor(private val attendeeApi: AttendeeApi = AttendeeApi.getInstance()) {
    open fun isLoggedIn(): Observable<Boolean> {
        // Reads the flag on each subscription, emits it once, then completes.
        return Single.create<Boolean> { state -> state.onSuccess(attendeeApi.isLoggedIn) }.toObservable()
    }
}
