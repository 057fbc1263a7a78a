/*
 * Reports the login state by reading the shared AttendeeApi instance on every call, so nothing is
 * cached here.
 */
package com.pritelor.library.feature.schedule.domain

import com.pritelor.library.feature.schedule.api.domain.model.AuthState
import com.selbero.azimov.services.AttendeeApi

open class DefaultAuthUseCase : AuthUseCase {

    override fun currentAuthState(): AuthState = if (AttendeeApi.getInstance().isLoggedIn) {
        AuthState.AUTHENTICATED
    } else {
        AuthState.NOT_AUTHENTICATED
    }
}
