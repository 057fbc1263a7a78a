package com.pritelor.library.feature.schedule.data

import com.pritelor.core.model.CanonicalTypes
import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.library.feature.schedule.api.data.LocalDataSource
import com.pritelor.library.feature.schedule.api.data.model.SessionsFilter
import io.reactivex.Flowable
import kotlinx.coroutines.reactive.asFlow

/**
 * [ScheduleRepository] over the event database's [LocalDataSource]
 */
open class DefaultScheduleRepository(protected open val localDataSource: LocalDataSource) : ScheduleRepository {

    override fun getAllSessions() = localDataSource.getAllSessions()

    override fun getSessionObjects(ids: List<String>): Flowable<Map<String, ObjectIdentifier>> =
        Flowable.combineLatest(getPrivateSessions(), getLockedSessions()) { private, locked ->
            val privateIds = private.map { it.id }.toSet()
            val lockedIds = locked.map { it.id }.toSet()
            ids.associateWith { id ->
                ObjectIdentifier(
                    when (id) {
                        in privateIds -> CanonicalTypes.PRIVATE_SESSION_OBJECT_TYPE
                        in lockedIds -> CanonicalTypes.LOCKED_SESSION_OBJECT_TYPE
                        else -> CanonicalTypes.SESSION_OBJECT_TYPE
                    },
                    id
                )
            }
        }

    override fun getPrivateSessions() = localDataSource.getPrivateSessions()

    override fun getLockedSessions() = localDataSource.getLockedSessions()

    override fun getSessionsWithNotes(includedTypes: List<String>) = localDataSource.getSessionsWithNotes(includedTypes)

    override fun getFavoriteSessions(eventCode: String?, includedTypes: List<String>) =
        localDataSource.getFavoriteSessions(eventCode, includedTypes)

    override fun getFilteredSessions(filter: SessionsFilter) = localDataSource.getFilteredSessions(filter)

    override fun getSearchedSessions(searchStr: String, includedTypes: List<String>) =
        localDataSource.getSearchedSessions(searchStr, includedTypes)

    override fun getSessionCategories() = localDataSource.getSessionCategories()

    override fun getVenueCategories() = localDataSource.getVenueCategories()

    override fun getAllSessionCategoryLinks() = localDataSource.getAllSessionCategoryLinks()

    override fun getAllExtraData(keys: List<String>, ids: List<ObjectIdentifier>) =
        localDataSource.getDataExtensions(keys, ids)

    override fun getFeaturedSessions(featuredPhraseKey: String) = localDataSource.getFeaturedSessions(featuredPhraseKey)

    override fun getFeaturedSessionsWithLimit(filter: SessionsFilter) =
        localDataSource.getFeaturedSessionsWithLimit(filter).asFlow()

    override fun getRecommendationsWithLimit(filter: SessionsFilter, objectsIds: Set<ObjectIdentifier>?) =
        localDataSource.getRecommendedSessionsWithLimit(filter, objectsIds).asFlow()

    override fun getEntityRecommendations(objectsIds: Set<ObjectIdentifier>?, type: String, subtype: String) =
        localDataSource.getRecommendedEntities(objectsIds, type, subtype).asFlow()
}
