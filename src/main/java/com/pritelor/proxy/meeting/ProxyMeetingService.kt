/*
 * Fetches meetings from the proxy API and turns each one into the library's Meeting type.
 * getMeetings returns an empty list when the meetings endpoint is turned off, the proxy
 * configuration cannot be read, or the session is not authenticated. It throws when the request
 * fails or carries no data.
 */
package com.pritelor.proxy.meeting

import com.pritelor.library.feature.meetings.api.Meeting
import com.pritelor.library.feature.meetings.api.MeetingService
import com.pritelor.proxy.config.ProxyConfig
import com.pritelor.proxy.retrofit.ProxyApiServiceProvider
import com.pritelor.proxy.retrofit.ProxyConfigurationException
import com.selbero.azimov.util.Log

/**
 * Proxy implementation of MeetingService
 */
open class ProxyMeetingService(
    protected val proxyConfig: ProxyConfig = ProxyConfig(),
    protected val transformer: ProxyMeetingTransformer = ProxyMeetingTransformer(proxyConfig),
    protected val proxyApiServiceProvider: ProxyApiServiceProvider = ProxyApiServiceProvider()
) : MeetingService {

    companion object {
        const val TAG = "ProxyMeetingService"
    }

    override suspend fun getMeetings(): List<Meeting> {
        if (!proxyConfig.useMeetingsEndpoint()) {
            return emptyList()
        }

        proxyApiServiceProvider.refreshIfNeededSuspended()

        // A configuration error is logged at debug level and handled as having no meetings.
        val configInfo = try {
            proxyApiServiceProvider.getConfigInfo()
        } catch (e: ProxyConfigurationException) {
            Log.d(TAG, e.message)
            return emptyList()
        }

        if (!proxyApiServiceProvider.isAuthenticated) {
            return emptyList()
        }

        val response = proxyApiServiceProvider.createService().getMeetings(
            configInfo.version,
            configInfo.eventCode,
            configInfo.ssoId,
            configInfo.ssoToken
        )

        return if (response.isSuccessful) {
            // Meetings that the transformer maps to null are dropped. A null body, data or
            // meetings list ends in an exception.
            response.body()?.data?.meetings?.mapNotNull {
                transformer.transformMeeting(it)
            } ?: throw Exception("No data in registration response body")
        } else {
            // Retrofit gives no body for unsuccessful responses, so the error usually comes from
            // the parser. If that also yields null, the message shows null for both code and text.
            val errorResponse = response.body() ?: proxyApiServiceProvider.getErrorResponseParser().parseMeetingsErrorResponse(response)
            throw Exception("Meetings request failed: ${errorResponse?.errorCode}: ${errorResponse?.msg}")
        }
    }
}
