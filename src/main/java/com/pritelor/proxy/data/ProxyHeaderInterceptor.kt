/*
 * Attaches the cluster-group header to each OkHttp request and each ApiRequest, and both paths
 * read it from headers(), which resolves it again through loadClusterGroup on every call. If app
 * info holds no cluster group, the lookup blocks the calling thread on the event data and then
 * reads app info again. When no non-empty value results, it throws MissingClusterGroupException
 * before the request goes any further.
 */
package com.pritelor.proxy.data

import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.user.UserManager
import com.pritelor.multievent.MEGComponent
import com.pritelor.multievent.data.EventRepositoryResult
import com.selbero.azimov.services.ApiRequest
import java.util.UUID
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Okhttp interceptor to add necessary headers for Eventbase proxy
 *
 * Throws [MissingClusterGroupException] when the cluster group is missing
 */
class ProxyHeaderInterceptor(
    private val appInfoProvider: AppInfoProvider,

    @Deprecated(message = "To be removed in an upcoming major")
    private val userManager: UserManager,

    private val megComponent: MEGComponent,

    @Deprecated(message = "To be removed in an upcoming major")
    private val uuidProvider: () -> String = { UUID.randomUUID().toString() }
) : Interceptor, ApiRequestInterceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val newRequest = chain.request().newBuilder().apply {
            // addHeader appends rather than replaces, so a header of the same name already on the
            // request stays alongside this one.
            headers().forEach { addHeader(it.key, it.value) }
        }.build()
        return chain.proceed(newRequest)
    }

    override fun intercept(apiRequest: ApiRequest) {
        headers().forEach {
            apiRequest.withHeader(it.key, it.value)
        }
    }

    fun headers(): Map<String, String> {
        return mapOf(
            ProxyOkHttp.HEADER_EB_CLUSTER_GROUP to loadClusterGroup(),
        )
    }

    private fun loadClusterGroup(): String {
        val clusterGroup = appInfoProvider.getAppInfo().clusterGroup?.takeIf { it.isNotEmpty() } ?: run {
            // events is true when the stream emits any first value, or when the forced refresh
            // reports EventRepositoryResult.Success; a refresh that errors yields false, which
            // leads to the exception below.
            val events = megComponent.eventUseCase.events.firstOrError().map { true }.onErrorResumeNext {
                // When no event can be read, forcefully re-fetch event data
                megComponent.eventUseCase.refreshEventsWithEventRepositoryResult()
                    .map { it is EventRepositoryResult.Success }
                    .onErrorReturnItem(false)
            }.toFuture().get()

            if (events) {
                appInfoProvider.getAppInfo().clusterGroup
            } else {
                null
            }
        }

        return clusterGroup?.takeIf { it.isNotEmpty() } ?: throw MissingClusterGroupException()
    }

    companion object {
        const val TAG = "ProxyHeaderInterceptor"
    }
}
