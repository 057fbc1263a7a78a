package com.pritelor.interests.feature.data

/**
 * Syncs the user's interests with the event platform
 */
interface InterestsApi {
    suspend fun sync(interest: Interest): Boolean

    suspend fun syncAll(): Boolean
}
