package com.pritelor.library.feature.schedule.data

import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.library.feature.schedule.api.data.model.Category
import com.pritelor.library.feature.schedule.api.data.model.CategoryLink
import com.pritelor.library.feature.schedule.api.data.model.DataExtensionModel
import com.pritelor.library.feature.schedule.api.data.model.FeaturedSession
import com.pritelor.library.feature.schedule.api.data.model.Entity
import com.pritelor.library.feature.schedule.api.data.model.Session
import com.pritelor.library.feature.schedule.api.data.model.SessionsFilter
import io.reactivex.Flowable
import kotlinx.coroutines.flow.Flow

/**
 * The schedule's sessions, categories and data extensions
 */
interface ScheduleRepository {

    fun getAllSessions(): Flowable<List<Session>>

    /** The object of each session of [ids]: a private session's, a locked session's, or a session's */
    fun getSessionObjects(ids: List<String>): Flowable<Map<String, ObjectIdentifier>>

    fun getPrivateSessions(): Flowable<List<Session>>

    fun getLockedSessions(): Flowable<List<Session>>

    fun getSessionsWithNotes(includedTypes: List<String>): Flowable<List<Session>>

    fun getFavoriteSessions(eventCode: String?, includedTypes: List<String>): Flow<List<Session>>

    fun getFilteredSessions(filter: SessionsFilter): Flowable<List<Session>>

    fun getSearchedSessions(searchStr: String, includedTypes: List<String>): Flowable<List<Session>>

    fun getSessionCategories(): Flowable<List<Category>>

    fun getVenueCategories(): Flowable<List<Category>>

    fun getAllSessionCategoryLinks(): Flowable<List<CategoryLink>>

    fun getAllExtraData(keys: List<String>, ids: List<ObjectIdentifier>): Flowable<List<DataExtensionModel>>

    fun getFeaturedSessions(featuredPhraseKey: String): Flowable<List<FeaturedSession>>

    fun getFeaturedSessionsWithLimit(filter: SessionsFilter): Flow<List<Session>>

    fun getRecommendationsWithLimit(filter: SessionsFilter, objectsIds: Set<ObjectIdentifier>?): Flow<List<Session>>

    fun getEntityRecommendations(objectsIds: Set<ObjectIdentifier>?, type: String, subtype: String): Flow<List<Entity>>
}
