package com.pritelor.library.feature.schedule.domain

import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.library.feature.schedule.api.domain.ExtraDataSource
import com.pritelor.library.feature.schedule.api.domain.ExtraDataUseCase
import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import com.pritelor.library.feature.schedule.domain.model.ExtraDataClonable
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.rxkotlin.merge

/**
 * Decorates the stream of sessions with any external data that may be provided by registered [com.pritelor.library.feature.schedule.api.domain.ExtraDataSource].
 */
open class DefaultExtraDataUseCase(
    protected open val extraDataSources: List<ExtraDataSource>
) : ExtraDataUseCase {

    /**
     * One accumulated map is created per apply call. Upstream is subscribed twice, once for the
     * sessions and once to fetch their extra data. switchMap drops extra-data requests for an
     * older session list when a new one arrives.
     */
    override fun apply(upstream: Observable<List<TemporalScheduleItem>>): ObservableSource<List<TemporalScheduleItem>> {

        // map that will hold all the extra data, with the upper map being indexed by the object id
        // and the lower one holding the separate extra bits of data for that object
        val extraDataMap = mutableMapOf<ObjectIdentifier, MutableMap<String, Any?>>()

        /**
         * call all the data extra sources for this list of sessions, and then flatten the result while
         * also filtering out the ones that dont have any data set
         */
        val getAllExtraData = { sessions: List<TemporalScheduleItem> ->
            extraDataSources
                    // for every data source call all the sessions, which we map to just their ids
                    .map { it.getExtraData(sessions.map { it.id }) }
                    .merge()
                    .filter { it.isNotEmpty() }
        }

        // scan that accumulates the external data across emissions
        val externalDataScan = upstream
                .switchMap { getAllExtraData(it) }
                .scan(extraDataMap) { accumulatedExtraData, currentExtraData ->

                    // store the extra data separately
                    currentExtraData.forEach { data ->
                        accumulatedExtraData.getOrPut(data.id) { mutableMapOf() }[data.key] = data.value
                    }

                    // The same mutable map is returned every time, so a later value for the same
                    // id and key overwrites the earlier one. Scan emits the empty seed first, so
                    // sessions pass through before any extra data arrives.
                    accumulatedExtraData
                }

        /**
         * Combine the latest sessions with the latest accumulated external data, cloning every
         * session that supports it with its extra data.
         */
        return Observable.combineLatest(upstream, externalDataScan) { sessions, allExternalData ->

            // only do this if we have any data available
            if (allExternalData.isNotEmpty()) {
                sessions.map {
                    // Gets a read-only copy of the item's extra data, or null when its id has
                    // none. If the clone is not a TemporalScheduleItem, the original item is kept.
                    if (it is ExtraDataClonable) it.clone(allExternalData[it.id]?.toMap() as Map<String, Any>?) as? TemporalScheduleItem ?: it
                    else it
                }
            } else {
                // No extra data yet, so the list passes through unchanged.
                sessions
            }
        }
    }


}
