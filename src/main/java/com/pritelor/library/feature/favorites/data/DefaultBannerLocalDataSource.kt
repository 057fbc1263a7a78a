/*
 * Supplies the advertising banners for one page as a Flow, reading them from an encrypted SQLite
 * database that arrives through an RxJava Observable. Each emitted database becomes a list of
 * banners. Two probe queries first check whether the sort_order and alt_text columns return rows,
 * and their results are cached in PrefsCache so later emissions skip the probes. The banner query
 * is then built to match those results. A closed database or a failure inside the mapping gives an
 * empty list rather than ending the flow.
 */
package com.pritelor.library.feature.favorites.data

import com.pritelor.core.util.query
import com.pritelor.library.feature.favorites.data.mapper.BannerMapperFromCursor
import com.pritelor.library.feature.favorites.data.model.Banner
import com.pritelor.library.feature.schedule.util.generateSequence
import com.selbero.azimov.model.PrefsCache
import com.selbero.azimov.util.Log
import com.selbero.azimov.util.SqlQuery

import io.reactivex.BackpressureStrategy
import io.reactivex.Observable

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.reactive.asFlow

import net.sqlcipher.database.SQLiteDatabase

open class DefaultBannerLocalDataSource(
    protected open val scheduleDatabase: Observable<SQLiteDatabase>,
    protected open val bannersTransformer: BannerMapperFromCursor,
    protected open val prefs: PrefsCache
) : BannersLocalDataSource {

    override fun getAdBanners(page: String): Flow<List<Banner>> {
        // LATEST keeps only the newest database when the collector falls behind, and the Flowable
        // is what asFlow consumes.
        return scheduleDatabase
            .toFlowable(BackpressureStrategy.LATEST)
            .map { database ->
                try {
                    // A closed database gives an empty list without running any query.
                    return@map if (!database.isOpen) {
                        listOf()
                    } else {
                        // Failures while querying fall back to an empty list without logging
                        try {
                            val prefSortKey = "fieldExists_advertising_banners.sort_order"
                            // A cached flag saves querying the sort field again
                            val sortOrderExistsPref = if (prefs.contains(prefSortKey)) {
                                prefs.get(prefSortKey, false)
                            } else {
                                // If the column is absent, the query throws, the inner catch
                                // returns an empty list and nothing is cached, so the probe runs
                                // again on the next emission. An empty table gives a count of 0,
                                // which caches false.
                                database.query(getSortQuery()).use {
                                    val value = it.count > 0
                                    prefs.put(prefSortKey, value)
                                    value
                                }
                            }

                            val prefAltKey = "fieldExists_advertising_banners.alt_text"
                            // A cached flag saves querying the alt text field again
                            val altTextExistsPref = if (prefs.contains(prefAltKey)) {
                                prefs.get(prefAltKey, false)
                            } else {
                                database.query(getAltTextQuery()).use {
                                    val value = it.count > 0
                                    prefs.put(prefAltKey, value)
                                    value
                                }
                            }

                            // The rows are mapped one by one, and use closes the cursor even if
                            // transformBanner throws.
                            val sessions = database
                                .query(
                                    getBannersQuery(
                                        page = page,
                                        sortFieldExist = sortOrderExistsPref,
                                        altText = altTextExistsPref
                                    )
                                )
                                .use { cursor ->
                                    return@use cursor
                                        .generateSequence()
                                        .map { bannersTransformer.transformBanner(it) }
                                        .toList()
                                }
                            return@map sessions
                        } catch (e: Exception) {
                            listOf<Banner>()
                        }
                    }
                } catch (e: Exception) {
                    // This catch is reached only when something outside the inner try throws, such
                    // as the isOpen check.
                    Log.e(
                        "SQLiteDatabaseExtension",
                        e.message,
                        e
                    )
                    listOf<Banner>()
                }
            }
            .asFlow()
    }

    /**
     * LIMIT 1 keeps the probe cheap, since only whether any row comes back matters.
     */
    private fun getSortQuery(): SqlQuery {
        return SqlQuery.Builder()
            .setTables("advertising_banners")
            .setProjection(arrayOf("advertising_banners.sort_order"))
            .limit(1)
            .build()
    }

    private fun getAltTextQuery(): SqlQuery {
        return SqlQuery.Builder()
            .setTables("advertising_banners")
            .setProjection(arrayOf("advertising_banners.alt_text"))
            .limit(1)
            .build()
    }

    /**
     * The projection is built first, then the join, the page filter and the ordering are appended
     * in the order SQL requires: JOIN condition, then WHERE, then ORDER BY.
     */
    private fun getBannersQuery(
        page: String,
        sortFieldExist: Boolean,
        altText: Boolean = false
    ): SqlQuery {
        val columns: MutableList<String> = mutableListOf(
            "advertising_banners.serial",
            "advertising_banners.text",
            "advertising_banners.sponsor",
            "advertising_banners.link_url",
            "advertising_banners.picture_url"
        )
        // alt_text is selected only when its probe found rows, so the mapper sees that column only
        // in that case.
        if (altText) {
            columns.add("advertising_banners.alt_text")
        }
        val query = SqlQuery.Builder()
            .setTables("advertising_banners")
            .setProjection(columns.toTypedArray())
            .build()

        query.apply {
            sqlAppend(" JOIN advertising_links ON")
            sqlAppend(" advertising_banners.serial =")
            sqlAppend(" advertising_links.serial_ref")
            // Single quotes in page are doubled to stay inside the literal, so O'Hare is written
            // as 'O''Hare'.
            sqlAppend(" AND advertising_links.page = '${page.replace("'", "''")}'")
            sqlAppend(" WHERE advertising_banners.ad_type = 'banner'")
            // sort_order is used only when its probe found rows. Otherwise serial gives a fixed
            // order.
            if (sortFieldExist) {
                sqlAppend(" ORDER BY advertising_banners.sort_order")
            } else {
                sqlAppend(" ORDER BY advertising_banners.serial")
            }
        }

        return query
    }
}
