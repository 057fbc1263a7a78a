package com.pritelor.interests.feature.data

import com.pritelor.core.model.ObjectIdentifier

import kotlinx.coroutines.flow.Flow

/**
 * Where the user's interests are stored
 */
interface InterestsSource {
    fun getInterests(objectIdentifiers: List<ObjectIdentifier>): Flow<Interest>

    fun getAllInterests(): Flow<Interest>

    suspend fun setInterest(interest: Interest): Boolean
}
