package com.pritelor.core.http.okhttp

import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.user.UserManager
import com.pritelor.core.user.currentEventBaseAccount
import com.selbero.azimov.message.EbApiEndpoint
import com.selbero.azimov.services.SaveProfileCompat
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import java.net.HttpURLConnection

/**
 * Renews the Eventbase access token with the refresh token when it has expired or the server
 * rejects it (HTTP 401), then sends the request again with the new token.
 */
class RefreshTokenInterceptor(
    private val userManager: UserManager,
    private val appInfoProvider: AppInfoProvider,
    private val accessTokenInterceptor: AccessTokenInterceptor,
    private val baseUrl: String,
    private val saveProfileCompat: SaveProfileCompat
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val account = userManager.currentEventBaseAccount()
        if (account != null && account.accessTokenExpireTime < System.currentTimeMillis() && refresh(chain)) {
            return accessTokenInterceptor.intercept(chain)
        }

        val response = chain.proceed(chain.request())
        if (response.code == HttpURLConnection.HTTP_UNAUTHORIZED && account != null) {
            // the rejected response is closed before the renewal, and given back if the renewal fails
            val rejected = response.newBuilder().body(response.peekBody(Long.MAX_VALUE)).build()
            response.close()
            return if (refresh(chain)) accessTokenInterceptor.intercept(chain) else rejected
        }
        return response
    }

    /**
     * Posts the tokens to the login endpoint and saves the renewed session
     * @return true if the session was renewed
     */
    @Synchronized
    private fun refresh(chain: Interceptor.Chain): Boolean {
        val account = userManager.currentEventBaseAccount() ?: return false
        val body = JSONObject()
            .put(EbOkHttp.TOKEN, account.accessToken)
            .put(EbOkHttp.REFRESH, account.refreshToken)
            .toString()
            .toRequestBody(EbOkHttp.JSON)
        val request = Request.Builder()
            .url(baseUrl + EbApiEndpoint.live_authenticate.path)
            .post(body)
            .build()

        return chain.proceed(request).use { response ->
            response.isSuccessful.also { success ->
                if (success) saveProfileCompat.saveProfile(appInfoProvider.getAppInfo().eventCode, response)
            }
        }
    }
}
