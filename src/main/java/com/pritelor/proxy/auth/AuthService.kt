package com.pritelor.proxy.auth

/** Handles authentication and returns the result of the request. */
interface AuthService {
    /** Represents the result of a login request. */
    data class LoginResponse(val success: Boolean, val userId: String, val userToken: String)

    suspend fun login(username: String, password: String): LoginResponse
}
