/*
 * Rewrites a request whose URL scheme is plain http to https, keeping the rest of the URL, before
 * passing it on. Any other scheme goes through unchanged.
 */
package com.pritelor.core.http.okhttp

import okhttp3.Interceptor
import okhttp3.Response

/**
 * This interceptor forces the request to HTTPS
 */
class ForceHttpsInterceptor : Interceptor {

    /**
     * @inheritDoc
     */
    override fun intercept(chain: Interceptor.Chain): Response {

        var request = chain.request()
        val scheme = request.url.scheme

        if (scheme == "http") {
            request = request.newBuilder().url(
                request.url.newBuilder().scheme("https").build()
            ).build()
        }

        return chain.proceed(request)
    }
}
