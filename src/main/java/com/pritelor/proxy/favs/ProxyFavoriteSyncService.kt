/*
 * Sends favorites to the proxy API in one request, after refreshing the service provider if
 * needed. A missing body, a JSON format error or a proxy configuration error is returned as a
 * ProxyFavsResponse with errorCode 400 rather than thrown.
 */
package com.pritelor.proxy.favs

import com.pritelor.proxy.favs.data.ProxyFavsItem
import com.pritelor.proxy.favs.data.request.ProxyFavsRequestBody
import com.pritelor.proxy.favs.data.response.ProxyFavsResponse
import com.pritelor.proxy.retrofit.ProxyApiServiceProvider
import com.pritelor.proxy.retrofit.ProxyConfigurationException
import com.squareup.moshi.JsonDataException

open class ProxyFavoriteSyncService(private val proxyApiServiceProvider: ProxyApiServiceProvider = ProxyApiServiceProvider())
    : FavoriteSyncService {

    override suspend fun syncFavorites(favesToSync: List<ProxyFavsItem?>): ProxyFavsResponse {
        // The refresh sits outside the try, so its exceptions reach the caller unchanged.
        proxyApiServiceProvider.refreshIfNeededSuspended()
        try {
            val apiService = proxyApiServiceProvider.createService()
            val configInfo = proxyApiServiceProvider.getConfigInfo()

            // Version, event code and SSO credentials come from the provider's config. Null
            // entries are dropped, so [a, null, b] sends two items.
            val response = apiService.syncFavorites(
                eapiVersion = configInfo.version,
                eventCode = configInfo.eventCode,
                ssoId = configInfo.ssoId,
                ssoToken = configInfo.ssoToken,
                body =  ProxyFavsRequestBody(favsList = favesToSync.filterNotNull())
            )
            // A null body yields errorCode 400, so callers treat it as a failure.
            return response.body() ?: ProxyFavsResponse(
                message = "Missing response body.",
                items = listOf(),
                errorCode = 400,
            )
        } catch (e: JsonDataException) {
            return ProxyFavsResponse(
                message = "Unexpected response format ${e.message}",
                items = listOf(),
                errorCode = 400,
            )
        } catch (e: ProxyConfigurationException) {
            return ProxyFavsResponse(
                message = "Error in proxy: ${e.message}",
                items = listOf(),
                errorCode = 400,
            )
        }
    }
}
