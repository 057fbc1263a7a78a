/*
 * Converts every non-2xx response into a thrown ProxyHttpErrorException and passes 2xx responses
 * through unchanged.
 */
package com.pritelor.proxy.data

import com.pritelor.proxy.config.ProxyConfig
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

internal class ProxyResponseErrorHandlerInterceptor(
    private val proxyConfig: ProxyConfig = ProxyConfig()
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val response = chain.proceed(request)

        // Check if the response is unsuccessful (i.e., status code is not in the 2xx range)
        if (!response.isSuccessful) {
            val requestUrl = response.request.url
            val method = response.request.method
            val json = try {
                // peekBody copies the body without consuming it, so the response kept in the
                // exception can still be read. A body that is not a JSON object becomes an empty
                // object.
                JSONObject(response.peekBody(Long.MAX_VALUE).string())
            } catch (e: JSONException) {
                JSONObject()
            }
            // For example, a 404 with body {"msg":"Not found"} gives errorCode "*" and
            // fallbackErrorMessage "Not found". A blank msg falls back to
            // proxyConfig.genericErrorMessage().
            throw ProxyHttpErrorException(
                requestUrl = requestUrl,
                errorCode = json.optString("error_code").takeUnless { it.isNullOrBlank() } ?: "*",
                writeMethod = method,
                fallbackErrorMessage = json.optString("msg").takeUnless { it.isBlank() } ?: proxyConfig.genericErrorMessage(),
                response = response
            )
        }

        // Return the original response if no errors are found
        return response
    }
}
