package com.pritelor.proxy.data

import com.selbero.azimov.services.ApiRequest

/**
 * Adds to an [ApiRequest] what a backend needs with each call (headers), as an OkHttp interceptor does for
 * the calls of a client
 */
interface ApiRequestInterceptor {
    fun intercept(apiRequest: ApiRequest)
}
