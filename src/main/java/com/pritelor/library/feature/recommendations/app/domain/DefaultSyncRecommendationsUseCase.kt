/*
 * Fetches remote recommendations for each configured sync entry when the user is logged in and a
 * cache expiry stored in Prefs has passed. The expiry is a millisecond timestamp under TIMESTAMP:
 * each fetch moves it forward by the configured delay, and a failure resets it to 0 so the next
 * call syncs again. Fetches run at once on the IO dispatcher, and the call suspends until all
 * finish before rethrowing a caught error.
 */
package com.pritelor.library.feature.recommendations.app.domain

import com.pritelor.library.feature.recommendations.app.RecommendationsConfig
import com.pritelor.library.feature.recommendations.app.data.RecommendationObjectType
import com.pritelor.library.feature.recommendations.app.data.RecommendationsRepository
import com.selbero.azimov.model.Prefs
import com.selbero.azimov.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.rx2.awaitFirstOrDefault
import java.util.concurrent.TimeUnit

internal class DefaultSyncRecommendationsUseCase(
    private val config: RecommendationsConfig,
    private val repository: RecommendationsRepository
) : SyncRecommendationsUseCase {
    override suspend fun syncRecommendations(loginInteractor: LoginInteractor) {
        // An observable that completes without a value counts as logged out.
        if (!(loginInteractor.isLoggedIn().awaitFirstOrDefault(false))) return
        // A failed sync is remembered and rethrown once all sync calls have finished
        var returnError: Exception? = null
        if (!isCacheExpired()) {
            Log.d(TAG, "syncRecommendations: Cache hasn't expired yet, skipping recommendations call for CONFIG_recommendation_sync")
        } else {
            val jobs = config.recommendationSync().map { syncDTO ->
                CoroutineScope(Dispatchers.IO).async {
                    try {
                        // Set before the fetch, so the expiry moves forward even if the request
                        // fails; the reset below then clears it.
                        setCacheExpiry()
                        repository.getRecommendationsRemote(syncDTO.source, listOf(RecommendationObjectType(syncDTO.type, syncDTO.subtype)))
                    } catch (error: Exception) {
                        returnError = error
                    }
                }
            }
            jobs.awaitAll()
        }
        if (returnError != null) {
            expireCache()
            throw returnError!!
        }
    }

    private fun expireCache() {
        Prefs.getInstance().put(TIMESTAMP, 0L)
    }

    private fun setCacheExpiry() {
        // For example, a delay of 300 seconds gives now plus 300000 ms.
        val newExpiry = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(config.syncDelaySeconds())
        Prefs.getInstance().put(TIMESTAMP, newExpiry)
    }

    private fun isCacheExpired(): Boolean {
        // A missing key reads as 0, so the first call always syncs.
        return System.currentTimeMillis() >= Prefs.getInstance().get(TIMESTAMP, 0L)
    }

    companion object {
        internal const val TIMESTAMP = "com.pritelor.recommendations.cache.timestamp"
        const val TAG = "DefaultSyncRecommendationsUseCase"
    }
}
