package com.pritelor.core.http.okhttp

import com.pritelor.core.user.UserManager
import com.pritelor.core.user.currentEventBaseAccount
import com.selbero.azimov.services.Sync
import com.selbero.azimov.util.Log
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

class AccessTokenInterceptor(
    /**
     * The user manager
     */
    private val userManager: UserManager
) : Interceptor {

    companion object {
        /**
         * The tag used for logging
         */
        const val TAG = "AccessTokenInterceptor"
    }

    /**
     * @inheritDoc
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val account = userManager.currentEventBaseAccount()
        // With no account or token, the header is still sent, as "Bearer " with nothing after it.
        val token: String = account?.accessToken ?: ""

        var request: Request = chain.request()
        var requestBody: RequestBody? = request.body
        val requestBuilder = request.newBuilder()

        // always add the eventbase header token
        requestBuilder.header(EbOkHttp.ATTENDEE_AUTH, "${EbOkHttp.BEARER} $token")

        // add Authorization if it is already present
        if (request.headers.toMultimap().containsKey(EbOkHttp.AUTHORIZATION)) {
            val headers = request.headers.toMultimap()[EbOkHttp.AUTHORIZATION]
            if (headers?.contains(EbOkHttp.BEARER) == true) {
                requestBuilder.header(EbOkHttp.AUTHORIZATION, "${EbOkHttp.BEARER} $token")
            }
        }

        // when an external token is set, the auth_token param in the body is replaced with it
        val externalToken = Sync.get("external_token", "") as String
        // The body is only rewritten when there is a body and a non-blank external token.
        if (requestBody != null && externalToken.isNotBlank()) {
            val subtype: String = requestBody.contentType()?.subtype ?: ""
            when {
                // Any other content type keeps its body unchanged.
                subtype.contains("json") -> requestBody = processApplicationJsonRequestBody(requestBody, externalToken)
                subtype.contains("form") -> requestBody = processFormDataRequestBody(requestBody, externalToken)
            }

            // if we processed the request body successfully build with the new one
            if (requestBody != null) {
                // add the new one, which also includes the authentication headers from above
                request = requestBuilder.method(request.method, requestBody).build()
            }
        } else {
            // build the bearer token request and add
            request = requestBuilder.build()
        }

        return chain.proceed(request)
    }

    /**
     * Converts a request body to a string
     * @param request, The request body to convert
     */
    private fun bodyToString(request: RequestBody) : String {
        // An unreadable body becomes an empty string, which the JSON path then fails to parse, so
        // it keeps the original body.
        return try {
            val buffer = Buffer()
            request.writeTo(buffer)
            buffer.readUtf8()
        } catch (e: IOException) {
            Log.d(TAG, "Error converting request body to String", e)
            ""
        }
    }

    /**
     * Process the requestBody as JSON and returns the new RequestBody
     * @param requestBody, The current request body
     * @param authToken, The auth token
     */
    private fun processApplicationJsonRequestBody(requestBody: RequestBody, authToken: String?) : RequestBody {
        val bodyString = bodyToString(requestBody)
        return try {
            val json = JSONObject(bodyString)

            // Only an existing auth_token key is replaced and a missing one is never added;
            // putting null removes the key.
            if (json.has("auth_token")) {
                json.put("auth_token", if (authToken != null && authToken.isNotBlank()) authToken else null)
            }

            // Keeps the original content type, including its charset.
            json.toString().toRequestBody(requestBody.contentType())

        } catch (e: JSONException) {
            // A body that is not a JSON object is sent unchanged.
            Log.d(TAG, "error processing request body as JSON", e)
            requestBody
        }
    }

    /**
     * Processes the form data from a request and returns the new RequestBody
     * @param requestBody, The current request body
     * @param authToken, The auth token
     */
    private fun processFormDataRequestBody(requestBody: RequestBody, authToken: String?) : RequestBody {
        val bodyString = bodyToString(requestBody)
        val tokenRequestBody = if (authToken != null && authToken.isNotBlank()) {
            FormBody.Builder().add("auth_token", authToken).build()
        } else {
            FormBody.Builder().build() // empty request body
        }

        // For example, "a=1&auth_token=old&b=2" with token "new" becomes "a=1&b=2&auth_token=new".
        // FormBody encodes the new token.
        val otherParams = bodyString.split("&")
            .filter { it.substringBefore("=") != "auth_token" }
            .joinToString("&")
        // The "&" separator is only added when other parameters remain, so the body never starts
        // with "&".
        val newBody = "$otherParams${ if (otherParams.isNotEmpty()) "&" else "" }" +
                bodyToString(tokenRequestBody)

        return newBody.toRequestBody(requestBody.contentType())
    }
}
