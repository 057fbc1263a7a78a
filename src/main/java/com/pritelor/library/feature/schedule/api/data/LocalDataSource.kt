package com.pritelor.library.feature.schedule.api.data

import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.library.feature.schedule.api.data.model.Category
import com.pritelor.library.feature.schedule.api.data.model.CategoryLink
import com.pritelor.library.feature.schedule.api.data.model.DataExtensionModel
import com.pritelor.library.feature.schedule.api.data.model.Entity
import com.pritelor.library.feature.schedule.api.data.model.FeaturedSession
import com.pritelor.library.feature.schedule.api.data.model.Session
import com.pritelor.library.feature.schedule.api.data.model.SessionsFilter
import io.reactivex.Flowable
import kotlinx.coroutines.flow.Flow

/**
 * The schedule's data read from the event database and the user database
 */
interface LocalDataSource {

    fun getAllSessions(): Flowable<List<Session>>

    fun getSearchedSessions(searchStr: String, includedTypes: List<String>): Flowable<List<Session>>

    fun getFavoriteSessions(eventCode: String?, includedTypes: List<String>): Flow<List<Session>>

    fun getSessionsWithNotes(includedTypes: List<String>): Flowable<List<Session>>

    fun getFilteredSessions(filter: SessionsFilter): Flowable<List<Session>>

    fun getSessionCategories(): Flowable<List<Category>>

    fun getAllSessionCategoryLinks(): Flowable<List<CategoryLink>>

    fun getVenueCategories(): Flowable<List<Category>>

    fun getAllVenueCategoryLinks(): Flowable<List<CategoryLink>>

    fun getDataExtensions(keys: List<String>, ids: List<ObjectIdentifier>): Flowable<List<DataExtensionModel>>

    fun getPrivateSessions(): Flowable<List<Session>>

    fun getLockedSessions(): Flowable<List<Session>>

    suspend fun getSessionObjects(ids: List<String>): Flowable<Map<String, ObjectIdentifier?>>

    fun getFeaturedSessions(featuredPhraseKey: String): Flowable<List<FeaturedSession>>

    fun getFeaturedSessionsWithLimit(filter: SessionsFilter): Flowable<List<Session>>

    fun getRecommendedSessionsWithLimit(
        filter: SessionsFilter,
        objectIdentifiers: Set<ObjectIdentifier>?,
    ): Flowable<List<Session>>

    fun getRecommendedEntities(
        objectIdentifiers: Set<ObjectIdentifier>?,
        type: String,
        subtype: String,
    ): Flowable<List<Entity>>
}
