package com.pritelor.proxy.favs

import com.pritelor.proxy.favs.data.ProxyFavsItem
import com.pritelor.proxy.favs.data.response.ProxyFavsResponse

/**
 * Syncs the favorites with a remote service
 */
interface FavoriteSyncService {

    /**
     * Sends the changed favorites
     *
     * @return the favorites of the user known to the service
     */
    suspend fun syncFavorites(favesToSync: List<ProxyFavsItem?>): ProxyFavsResponse
}
