package com.pritelor.library.feature.surveys.data

import com.pritelor.core.model.AppInfoProvider
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Names the event whose surveys a request is about: the surveys API takes the event code as a query parameter
 */
class SurveyHeaderInterceptor(private val appInfoProvider: AppInfoProvider) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val eventCode = appInfoProvider.getAppInfo().eventCode
        if (eventCode.isNullOrEmpty()) {
            return chain.proceed(request)
        }
        val url = request.url.newBuilder().setQueryParameter("event_code", eventCode).build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
