package com.pritelor.library.feature.schedule.data.attendees

import com.pritelor.library.feature.schedule.domain.model.attendees.AttendeeItem
import com.selbero.azimov.model.userData.NoteFavorites
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.reactive.asFlow
import net.sqlcipher.database.SQLiteDatabase

/**
 * The attendees that have notes, read from the attendee database
 */
open class DefaultAttendeesLocalDataSource(protected open val databaseObservable: Observable<SQLiteDatabase>) {

    open fun getAttendeesWithNotes(includedTypes: List<String>): Flow<List<AttendeeItem>> =
        databaseObservable.toFlowable(BackpressureStrategy.LATEST).asFlow().map { database ->
            val serials = NoteFavorites.getActiveNotesSerialCSV("attendee")
            if (!database.isOpen || serials.isEmpty()) return@map emptyList()
            database.rawQuery(
                "SELECT serial, first_name, last_name, subtitle, picture_url FROM attendee WHERE serial IN ($serials) ORDER BY last_name, first_name",
                null,
            ).use { cursor ->
                generateSequence { if (cursor.moveToNext()) cursor else null }
                    .map { AttendeeItem(it.getLong(0), listOfNotNull(it.getString(1), it.getString(2)).joinToString(" "), it.getString(3), it.getString(4)) }
                    .toList()
            }
        }
}
