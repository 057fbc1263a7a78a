/*
 * Collects the unsynced favorites for every requested type and sends them in one call to the proxy
 * sync service. A missing-cluster or HTTP exception is turned into a failed response with
 * errorCode -1. A successful response is then applied, and the finish event goes out on the bus.
 * Last, the listener is told the result, or the Eventbase sync is chained on.
 */
package com.pritelor.proxy.favs

import com.pritelor.proxy.data.MissingClusterGroupException
import com.pritelor.proxy.data.ProxyHttpErrorException
import com.pritelor.proxy.favs.data.ProxyFavsItem
import com.pritelor.proxy.favs.data.response.ProxyFavsResponse
import com.selbero.azimov.interfaces.OnFinishListener
import com.selbero.azimov.model.otto.BusProvider
import com.selbero.azimov.services.FavoriteSyncApi
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body of ProxyFavoriteSyncApi's sendSyncRequest: syncs the unsynced favorites through the Proxy service
 */
internal class ProxyFavoriteSyncApiSendSyncRequestClosure(
    private val favTypeSet: Set<FavoriteSyncApi.FavoriteObjectType>,
    private val api: ProxyFavoriteSyncApi,
    private val onFinishListener: OnFinishListener?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {

        val favsToUpdate = mutableListOf<ProxyFavsItem>()
        // An empty type set leaves the list empty, but the request is still sent.
        favTypeSet.forEach { favType ->
            favsToUpdate.addAll(api.getUnsyncedFavoritesForFavType(favType))
        }

        // Only these two exceptions are caught; any other exception from syncFavorites escapes,
        // and no event or listener callback follows.
        val response: ProxyFavsResponse = try {
            api.proxyFavoriteSyncService.syncFavorites(favsToUpdate)
        } catch (e: MissingClusterGroupException) {
            // The calling EB is improperly configured, show the missing cluster error
            api.proxyHelper.displayMissingClusterErrorMsg()
            // Build a response emulating a failed response
            ProxyFavsResponse(message="MissingClusterGroupException thrown", items=listOf(), errorCode=-1)
        } catch (e: ProxyHttpErrorException) {
            api.proxyHttpMessageHandler.handleResponse(
                requestUrl = e.requestUrl,
                errorCode = e.errorCode,
                writeMethod = e.writeMethod,
                fallbackErrorMessage = e.fallbackErrorMessage
            )
            // Build a response to emulate a failed response
            ProxyFavsResponse(message="HTTP error exception thrown", items=listOf(), errorCode=-1)
        }

        // A null errorCode counts as success, as does 0; -1 from the catches or 400 from the
        // service means failure.
        val success = (response.errorCode ?: 0) == 0
        if (success) {
            // Only a successful response is applied, together with the list that was sent.
            api.processResponse(response, favsToUpdate, true)
        }
        // Posted on every path that reaches here, before the listener or the chained sync runs.
        BusProvider.post(FavoriteSyncApi.OnFavoriteSyncFinished(success))

        // The listener gets the result here only when EB sync is off or the sync failed; otherwise
        // it is passed on to syncWithEventbase.
        if (!api.favsHelper.syncWithEB() || !success) {
            onFinishListener?.onFinish(success)
        } else {
            api.syncWithEventbase(onFinishListener)
        }
    }
}
