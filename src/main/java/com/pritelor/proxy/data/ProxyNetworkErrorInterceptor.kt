/*
 * Turns any exception thrown further down the chain into a synthetic error response whose body and
 * status message are JSON of the form {"msg": ...}. In the client built by ProxyOkHttp, that
 * response then passes back through ProxyResponseErrorHandlerInterceptor when it is enabled.
 */
package com.pritelor.proxy.data

import com.selbero.azimov.util.Log
import java.net.ConnectException
import java.net.SocketTimeoutException
import javax.net.ssl.SSLHandshakeException
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.json.JSONObject

/**
 * Okhttp interceptor to handle some network errors
 *
 */
class ProxyNetworkErrorInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val newRequest = chain.request().newBuilder().build()
        return try {
            chain.proceed(newRequest)
        } catch (e: Exception) {
            Log.w(TAG, "A network error occurred. Message: ${e.message}")

            var errorMessage = getJsonObjectWithError(CONNECT_ERROR_MESSAGE).toString()
            // ConnectException and SSLHandshakeException map to 503 with the connect message.
            // SocketTimeoutException maps to 408 with the timeout message. Any other exception
            // maps to 400 and keeps the connect message set above.
            val responseCode: Int =
                when (e) {
                    is ConnectException, is SSLHandshakeException -> {
                        errorMessage = getJsonObjectWithError(CONNECT_ERROR_MESSAGE).toString()
                        503
                    }

                    is SocketTimeoutException -> {
                        errorMessage = getJsonObjectWithError(TIMEOUT_MESSAGE).toString()
                        408
                    }

                    else -> {
                        400
                    }
                }

            // Response.Builder requires a protocol and a request, so both are set even though no
            // server replied.
            Response.Builder()
                .code(responseCode)
                .body(errorMessage.toResponseBody())
                .message(errorMessage)
                .protocol(Protocol.HTTP_2)
                .request(chain.request())
                .build()
        }
    }

    private fun getJsonObjectWithError(errorMessage: String): JSONObject {
        return JSONObject().put("msg", errorMessage)
    }

    companion object {
        const val TAG = "ProxyNetworkErrorInterceptor"
        const val TIMEOUT_MESSAGE = "Timeout occurred. Please try again later."
        const val CONNECT_ERROR_MESSAGE = "Unable to connect to server. Please try again later."
    }
}
