/*
 * Turns the identifiers from an optional recommendations use case into discover content, either as
 * sessions grouped by day or as entities. Both methods return an empty flow when the use case or
 * any of source, type or subtype is null. Otherwise they flatMap the Rx recommendation stream into
 * a repository lookup by those identifiers, trim the result to maxItems, transform each item and
 * convert the stream to a Flow. Sessions also pass through the extra-data, actions and
 * day-grouping transformers. Each emission carries the count of items the repository returned
 * before trimming.
 */
package com.pritelor.library.feature.discover.domain.usecase.recommendation

import com.pritelor.actions.integration.domain.ActionsUseCase
import com.pritelor.library.feature.discover.domain.GetDiscoverRecommendationUseCase
import com.pritelor.library.feature.discover.domain.model.recommendations.RecommendedEntities
import com.pritelor.library.feature.discover.domain.model.recommendations.RecommendedSessions
import com.pritelor.library.feature.schedule.api.data.model.SessionsFilter
import com.pritelor.library.feature.schedule.api.domain.ExtraDataUseCase
import com.pritelor.library.feature.schedule.api.domain.ScheduleRecommendationsUseCase
import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import com.pritelor.library.feature.schedule.data.ScheduleRepository
import com.pritelor.library.feature.schedule.domain.DiscoverEntityTransformer
import com.pritelor.library.feature.schedule.domain.ScheduleListGrouperByDay
import com.pritelor.library.feature.schedule.domain.ScheduleSessionTransformer
import com.selbero.azimov.util.Log

import java.time.ZoneOffset
import java.time.ZonedDateTime

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.asObservable

/**
 * Default implementation of the [GetDiscoverRecommendationUseCase]
 */
open class DefaultGetDiscoverRecommendationUseCase(
    private val recommendationsUseCase: ScheduleRecommendationsUseCase?,
    private val scheduleRepository: ScheduleRepository,
    private val transformer: ScheduleSessionTransformer,
    private val entityTransformer: DiscoverEntityTransformer,
    private val extraDataUseCase: ExtraDataUseCase,
    private val actionsUseCase: ActionsUseCase<TemporalScheduleItem>
) : GetDiscoverRecommendationUseCase {

    companion object {
        const val TAG = "DefaultGetDiscoverRecommendationUseCase"
    }

    override fun getRecommendations(
        source: String?,
        type: String?,
        subtype: String?,
        maxItems: Int?,
        discoverDate: ZonedDateTime?
    ): Flow<RecommendedSessions> {
        // A null in any of these four values short-circuits, because the recommendations call
        // needs all of them.
        return if (recommendationsUseCase == null || source == null || subtype == null || type == null) {
            Log.e(
                TAG,
                "Returning empty recommendations, one of the required values is null: useCase = $recommendationsUseCase, source = $source, subtype = $subtype, type = $type"
            )
            // emptyFlow completes without emitting, so collectors receive no RecommendedSessions
            // at all, not even an empty one.
            emptyFlow()
        } else {
            // Set inside the inner map before trimming and read by the final map, so with maxItems
            // 5 and 6 sessions returned the result holds 5 sessions and a count of 6.
            var count = 0
            // One item more than maxItems is requested from the repository
            val filter = SessionsFilter(null, timeStart = (discoverDate ?: ZonedDateTime.now()).withZoneSameInstant(ZoneOffset.UTC), null, maxSessions = maxItems?.plus(1))
            // The filter starts at discoverDate, or at now when it is null, converted to UTC. When
            // maxItems is null, maxSessions is also null.
            recommendationsUseCase.getRecommendations(
                source,
                type,
                subtype
            ).flatMap {
                val objectIdentifiers = it.map { item -> item.objectIdentifier }
                // Identifiers go in as a set, so duplicate recommendations are looked up once.
                scheduleRepository.getRecommendationsWithLimit(
                    filter = filter,
                    objectsIds = objectIdentifiers.toSet()
                ).map { sessions ->
                    count = sessions.size
                    // With a null maxItems, take(count) keeps every session.
                    sessions.take(maxItems ?: count).map { session -> transformer.transform(session) }
                }.asObservable()
            }.compose(extraDataUseCase)
                .compose(actionsUseCase)
                .compose(ScheduleListGrouperByDay())
                .map { RecommendedSessions(count, it.toMap()) }
                .asFlow()
        }
    }

    override fun getEntityRecommendations(
        source: String?,
        type: String?,
        subtype: String?,
        maxItems: Int?
    ): Flow<RecommendedEntities> {
        return if (recommendationsUseCase == null || source == null || subtype == null || type == null) {
            Log.e(
                TAG,
                "Returning empty recommendations, one of the required values is null: useCase = $recommendationsUseCase, source = $source, subtype = $subtype, type = $type"
            )
            emptyFlow()
        } else {
            // Like the session count, this holds the untrimmed list size and is read when
            // RecommendedEntities is built.
            var count = 0
            // The subtype reaches the recommendations call only for the "proxy" source. The
            // repository lookup below always receives it.
            recommendationsUseCase.getRecommendations(
                source,
                type,
                if (source == "proxy") subtype else null
            ).flatMap {
                val entitiesIdentifiers = it.map { item -> item.objectIdentifier }
                val entitiesIds = entitiesIdentifiers.map { identifier -> identifier.id }
                scheduleRepository.getEntityRecommendations(entitiesIdentifiers.toSet(), type, subtype).map { list ->
                    count = list.size
                    // Restores the recommendation order by each id's position in entitiesIds. An
                    // entity whose id is absent gets index -1 and sorts first. Each lookup with
                    // indexOf is a linear scan.
                    list.sortedBy { entity -> entitiesIds.indexOf(entity.id) }
                        .take(maxItems ?: count)
                        .map { item -> entityTransformer.transform(item) }
                }.asObservable()
            }.map { RecommendedEntities(count, it) }
                .asFlow()
        }
    }
}
