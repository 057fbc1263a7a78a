/*
 * Handles OkHttp's authentication challenge by building a retry of the failed request. First it
 * counts how many responses led to this one and returns null, meaning no retry, when that count or
 * a 401 status rules it out. Otherwise it posts a JSON body carrying the current account's refresh
 * token.
 */
package com.pritelor.core.http.okhttp

import com.pritelor.core.user.EventbaseAccount
import com.pritelor.core.user.UserManager
import com.pritelor.core.user.currentEventBaseAccount
import com.google.gson.JsonObject
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.Route

class AccessTokenAuthenticator(
    /**
     * The user manager
     */
    private val userManager: UserManager
) : Authenticator {

    /**
     * @inheritDoc
     */
    override fun authenticate(route: Route?, response: Response): Request? {

        val count = responseCount(response)
        if (count >= 3 || (count >= 1 && response.code == 401)) {

            return null
        }

        val account = userManager.currentEventBaseAccount()

        // A missing account, access token or refresh token also ends retrying with null.
        if (account?.accessToken == null || account.refreshToken == null) {
            return null
        }

        // The URL and headers of the failed request are kept, but the method becomes POST and the
        // body is replaced by the refresh JSON.
        return response.request.newBuilder().post(requestBody(account)).build()
    }

    /**
     * Gets the request body for the token refresh
     * @param account, The current eventbase account
     */
    private fun requestBody(account: EventbaseAccount) : RequestBody {
        val json = JsonObject()
        json.addProperty(EbOkHttp.REFRESH, account.refreshToken)

        return json.toString().toRequestBody(EbOkHttp.JSON)
    }

    /**
     * Gets the response count
     * @param response, The response object
     */
    private fun responseCount(response: Response) : Int {
        var prior = response.priorResponse
        // Starts at 1 for this response itself, so a response with two prior responses counts 3.
        var result = 1
        while (prior != null) {
            result++
            prior = prior.priorResponse
        }

        return result
    }
}
