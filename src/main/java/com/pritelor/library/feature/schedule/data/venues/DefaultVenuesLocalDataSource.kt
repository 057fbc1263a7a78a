package com.pritelor.library.feature.schedule.data.venues

import com.pritelor.library.feature.schedule.domain.model.venues.VenueItem
import com.selbero.azimov.model.userData.NoteFavorites
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.reactive.asFlow
import net.sqlcipher.database.SQLiteDatabase

/**
 * The venues that have notes, read from the schedule database
 */
open class DefaultVenuesLocalDataSource(protected open val databaseObservable: Observable<SQLiteDatabase>) {

    open fun getVenuesWithNotes(includedTypes: List<String>): Flow<List<VenueItem>> =
        databaseObservable.toFlowable(BackpressureStrategy.LATEST).asFlow().map { database ->
            val serials = NoteFavorites.getActiveNotesSerialCSV("venue")
            if (!database.isOpen || serials.isEmpty()) return@map emptyList()
            database.rawQuery(
                "SELECT serial, name, subtitle, address_street, picture_url FROM venue WHERE serial IN ($serials)" +
                    typesClause(includedTypes, "details_display_type") + " ORDER BY name",
                null,
            ).use { cursor ->
                generateSequence { if (cursor.moveToNext()) cursor else null }
                    .map { VenueItem(it.getInt(0), it.getLong(0), it.getString(1).orEmpty(), it.getString(2).orEmpty(), it.getString(3).orEmpty(), it.getString(4)) }
                    .toList()
            }
        }

    /** Only the items shown with one of [includedTypes] (their details display types), when any is given */
    protected open fun typesClause(includedTypes: List<String>, column: String): String =
        if (includedTypes.isEmpty()) "" else
            " AND $column IN (${includedTypes.joinToString { android.database.DatabaseUtils.sqlEscapeString(it) }})"
}
