package com.pritelor.auth

import com.pritelor.auth.authentication.Authenticator
import com.pritelor.auth.provider.AuthProvider
import com.pritelor.core.AppComponent

/**
 * Exposes the auth related fields of the application's component.
 */
interface AuthAppComponent : AppComponent {

    /**
     * Resolved from the application's component alongside the authenticator.
     */
    val provider: AuthProvider

    // authenticates the user credentials
    val authenticator: Authenticator
}
