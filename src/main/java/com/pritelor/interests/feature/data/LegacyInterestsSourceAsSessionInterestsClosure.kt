package com.pritelor.interests.feature.data

import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.core.model.ObjectType
import com.pritelor.core.util.query
import com.selbero.azimov.util.SqlQuery
import kotlinx.coroutines.flow.FlowCollector
import net.sqlcipher.database.SQLiteDatabase

// ─── Session interests ────────────────────────────────────────────────────────

/**
 * Emits [Interest] events for the sessions in [sessionIdentifiers] from the legacy databases.
 *
 * - Reads the active favorite state from the user-data database.
 * - Reads the event metadata to determine if the session can be interested in.
 * - Emits an [Interest] with the correct [InterestStatus] for each event row.
 *
 * Nothing is emitted when either database is missing or closed.
 */
internal class LegacyInterestsSourceAsSessionInterestsClosure(
    private val sessionIdentifiers: List<ObjectIdentifier>,
    private val source: LegacyInterestsSource,
    private val typeName: String,
) : suspend (FlowCollector<Interest>, SQLiteDatabase?, SQLiteDatabase?, List<ObjectIdentifier>) -> Unit {

    override suspend fun invoke(
        collector: FlowCollector<Interest>,
        userDataDatabase: SQLiteDatabase?,
        eventDatabase: SQLiteDatabase?,
        identifiers: List<ObjectIdentifier>,
    ) {
        // An empty identifiers list ends the call before either database is opened or queried.
        if (identifiers.isEmpty()) return

        // This comma-joined serial list is spliced into the IN clause of both queries below.
        val activeSessionsSerialStrings = sessionIdentifiers.joinToString(
            ",",
            transform = LegacyInterestsSourceAsSessionInterestsSessionSerialsClosure1x1,
        )


        // ── Read favorites (session) from user data DB ───────────────────────────
        if (userDataDatabase == null || !userDataDatabase.isOpen) return
        // Only rows with a non-zero active value land here, so a missing serial later reads as not
        // interested.
        val favorites = mutableMapOf<Long, Int>()
        val cursor =  SqlQuery.Builder()
            .setTables("EventFavorites")
            .setProjection(arrayOf("serial", "active"))
            .appendWhere("pid = ?", source.appInfoProvider.getAppInfo().eventCode)
            .appendWhere(" AND ")
            .appendWhere("active <> 0 ")
            .appendWhere(" AND ")
            .appendWhere("serial in ($activeSessionsSerialStrings)")
            .build()


        userDataDatabase.query(cursor).use {
            while (it.moveToNext()) {
                val serial = it.getLong(0)
                val active = it.getInt(1)
                // If a serial comes back more than once, the last row read wins.
                favorites[serial] = active
            }
        }

        // ── Read event metadata from event DB ────────────────────────────────────
        if (eventDatabase == null || !eventDatabase.isOpen) return

        // Emission is driven by event rows, so a favorite whose serial has no event row emits
        // nothing.
        val eventCursor =  SqlQuery.Builder()
            .setTables("event")
            .setProjection(arrayOf("serial", "favoritable", "details_display_type"))
            .appendWhere("serial in ($activeSessionsSerialStrings)")
            .build()

        eventDatabase.query(eventCursor).use {
            val objectType = ObjectType(typeName)
            while (it.moveToNext()) {
                val serial = it.getLong(0)
                val favoritable = it.getString(1)

                // favoritable is compared as text: only exactly "0" blocks interest, and null or
                // any other value counts as favoritable.
                val status = when {
                    favoritable == "0" -> InterestStatus.CannotBeInterested
                    else -> {
                        val active = favorites[serial]
                        // The sign of active picks the status: 1 gives Interested, -1 gives
                        // Locked, and 0 or absent gives NotInterested.
                        when {
                            active == null -> InterestStatus.NotInterested
                            active > 0 -> InterestStatus.Interested
                            active < 0 -> InterestStatus.Locked
                            else -> InterestStatus.NotInterested
                        }
                    }
                }

                collector.emit(Interest(ObjectIdentifier(objectType, serial.toString()), status))
            }
        }
    }
}
