/*
 * Adds the event code and cluster group headers from app info, plus a bearer Authorization header
 * built from the stored sync token, to each outgoing OkHttp request. It strips X-EB-Attendee-Auth
 * before passing the request down the chain.
 */
package com.pritelor.library.feature.discover.data.remote.attendeejourney

import com.pritelor.core.model.AppInfoProvider
import com.selbero.azimov.services.Sync
import okhttp3.Interceptor
import okhttp3.Response

class DiscoverHeaderInterceptor(
    private val appInfoProvider: AppInfoProvider,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val appInfo = appInfoProvider.getAppInfo()
        val newRequest =
            chain.request().newBuilder()
                .addHeader(
                    EB_EVENT_CODE,
                    appInfo.eventCode.orEmpty()
                )
                .addHeader(
                    EB_CLUSTER_GROUP,
                    appInfo.clusterGroup.orEmpty()
                )
                // The bearer token is the library's stored sync token.
                .addHeader(
                    "Authorization",
                    "Bearer ${Sync.get("Sync_token", "")}"
                )
                .removeHeader("X-EB-Attendee-Auth")
                .build()

        return chain.proceed(newRequest)
    }

    companion object {
        const val EB_CLUSTER_GROUP = "X-EB-cluster-group"
        const val EB_EVENT_CODE = "X-EB-event-code"
    }
}
