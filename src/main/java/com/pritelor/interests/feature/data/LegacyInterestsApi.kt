/*
 * Adapts callback-based favorite syncing to suspend calls, syncing everything whenever a user is
 * logged in.
 */
package com.pritelor.interests.feature.data

import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.services.FavoriteSyncApi
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Providers are called on each sync, not cached.
 */
class LegacyInterestsApi(
    private val attendeeApiProvider: () -> AttendeeApi = { AttendeeApi.getInstance() },
    private val faveSyncApiProvider: () -> FavoriteSyncApi = { FavoriteSyncApi.getInstance() }
) : InterestsApi {

    // The interest is ignored; each single sync triggers a full sync.
    override suspend fun sync(interest: Interest): Boolean = syncAll()

    override suspend fun syncAll(): Boolean = when {
        // When logged out, no sync starts and the result is false.
        attendeeApiProvider().isLoggedIn -> {
            // Waits for the favorites sync to finish; a null result counts as failure
            suspendCoroutine { continuation ->
                faveSyncApiProvider().syncFavorites { success -> continuation.resume(success == true) }
            }
        }
        else -> false
    }

}
