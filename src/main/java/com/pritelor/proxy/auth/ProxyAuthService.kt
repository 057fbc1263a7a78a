/*
 * Logs a user in through the proxy API by first reading configuration from the provider and then
 * calling its login endpoint with the version and event code from that configuration. The HTTP
 * result is turned into an AuthService.LoginResponse, and a configuration failure ends the call
 * early with an unsuccessful response.
 */
package com.pritelor.proxy.auth

import com.pritelor.proxy.auth.data.request.ProxyAuthRequestBody
import com.pritelor.proxy.retrofit.ProxyApiServiceProvider
import com.pritelor.proxy.retrofit.ProxyConfigurationException
import com.selbero.azimov.util.Log

open class ProxyAuthService(
    private val proxyApiServiceProvider: ProxyApiServiceProvider = ProxyApiServiceProvider()
) : AuthService {

    override suspend fun login(username: String, password: String): AuthService.LoginResponse {
        // The configuration must load before the service is called, because the login request
        // needs its version and event code.
        val config = try {
            proxyApiServiceProvider.getConfigInfo()
        } catch (e: ProxyConfigurationException) {
            Log.d("ProxyConfigurationException", e.message)
            // A configuration failure comes back as success=false with empty ssoId and ssoToken;
            // exceptions from the login call itself are not caught here and reach the caller.
            return AuthService.LoginResponse(
                success = false,
                ssoId = "",
                ssoToken = ""
            )
        }

        val response = proxyApiServiceProvider.createService().login(
            v = config.version,
            e = config.eventCode,
            body = ProxyAuthRequestBody(
                username = username,
                password = password
            )
        )

        // success reflects only the HTTP status, so a successful response with no data body still
        // reports true, with empty ssoId and ssoToken.
        return AuthService.LoginResponse(
            success = response.isSuccessful,
            ssoId = response.body()?.data?.ssoId ?: "",
            ssoToken = response.body()?.data?.ssoToken ?: ""
        )
    }

}
