package com.pritelor.proxy.auth

/** Handles authentication and returns the result of the request. */
interface AuthService {
    /** Represents the result of a login request. */
    data class LoginResponse(val success: Boolean, val ssoId: String, val ssoToken: String)

    /**
     * ProxyAttendeeApi also expects failures thrown as MissingClusterGroupException or
     * ProxyHttpErrorException.
     */
    suspend fun login(username: String, password: String): LoginResponse
}
