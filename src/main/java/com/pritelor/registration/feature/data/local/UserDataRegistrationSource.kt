/*
 * Stores event registrations in a SQLCipher user database and reads event and session-type data
 * from a separate schedule database. Both databases arrive as Rx Observables: most methods take
 * the current one with awaitFirst, while get turns both into flows and combines them. Writes run
 * inside transactions with replace-on-conflict, and a failed write surfaces as
 * LocalRegistrationException. Lookups on the type tables first check sqlite_master that all three
 * tables exist; if they do not, or anything fails, the lookups return their input unchanged or an
 * empty list.
 */
package com.pritelor.registration.feature.data.local

import android.content.ContentValues
import android.database.Cursor
import com.pritelor.core.model.CanonicalTypes
import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.core.util.query
import com.pritelor.registration.api.LocalRegistrationException
import com.pritelor.registration.api.Registration
import com.pritelor.registration.api.RegistrationStatus
import com.pritelor.registration.feature.data.model.Session
import com.pritelor.registration.feature.util.getBoolean
import com.pritelor.registration.feature.util.getDate
import com.selbero.azimov.util.Log
import com.selbero.azimov.util.SqlQuery
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.singleOrNull
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.rx2.awaitFirst
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteException

/**
 * userDatabase holds the registration table and is the only database written here;
 * scheduleDatabase is only read, for events, data extensions and session types.
 */
class UserDataRegistrationSource(
    private val userDatabase: Observable<SQLiteDatabase>,
    private val scheduleDatabase: Observable<SQLiteDatabase>
) : LocalRegistrationSource {

    /**
     * tableExistenceQuery looks these names up in sqlite_master, and the special-session lookups
     * go on only when the row count equals this list's size, three.
     */
    private val typeTableNames =
        listOf("type", "type_definition", "type_event_links")

    override suspend fun get(objectIdentifier: ObjectIdentifier): Registration? {
        // Wraps the id in a one-element set, takes the first combined emission, then the single
        // registration of that inner flow; singleOrNull yields null when the inner flow is empty
        // or emits more than one value.
        return get(setOf(objectIdentifier)).first().singleOrNull()
    }

    override fun get(objectIdentifiers: Set<ObjectIdentifier>?): Flow<Flow<Registration>> {
        // LATEST keeps only the newest database when emissions outpace the collector.
        val userDatabaseFlow = userDatabase.toFlowable(BackpressureStrategy.LATEST).asFlow()
        val scheduleDatabaseFlow = scheduleDatabase.toFlowable(BackpressureStrategy.LATEST).asFlow()
        // This flow emits the id set once, so later combine emissions come only from the database
        // flows.
        val objectIdsFlow = flowOf(objectIdentifiers)

        val combiner = UserDataRegistrationSourceGetClosure2(objectIdentifiers, this)

        // combine waits until all three flows have emitted, then calls the combiner with the
        // latest pair of databases and the id set, producing a new inner flow of registrations
        // whenever either database emits.
        return combine(userDatabaseFlow, scheduleDatabaseFlow, objectIdsFlow, combiner)
    }

    override suspend fun set(registration: Registration): Registration {
        // Registrations without a status are returned without being stored.
        val status = registration.status ?: return registration

        // The status is stored by enum name; under CONFLICT_REPLACE a conflicting existing row is
        // replaced instead of failing the insert.
        val values = ContentValues().apply {
            put("id", registration.objectIdentifier.id)
            put("type", registration.objectIdentifier.objectType.type)
            put("status", status.name)
        }
        val database = userDatabase.awaitFirst()
        database.beginTransaction()
        // id stays null if the insert throws, so the check below treats a caught SQLiteException
        // like an insert that returned -1.
        var id: Long? = null
        try {
            id = database.insertWithOnConflict(
                RegistrationTable.tableName,
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE
            )
            // Without this mark, endTransaction rolls the insert back.
            database.setTransactionSuccessful()
        } catch (e: SQLiteException) {
            Log.d(database.toString(), "SQLException:  " + e.message)
        } finally {
            database.endTransaction()
        }
        // insertWithOnConflict returns -1 on failure, so only a row id of zero or more counts as
        // stored.
        return if (id != null && id >= 0L) {
            registration
        } else {
            throw LocalRegistrationException()
        }
    }

    override suspend fun set(
        registrations: List<Registration>,
        dropExisting: Boolean
    ): List<Registration> {
        // One transaction covers the optional delete and every insert, so a failure anywhere rolls
        // back the whole batch, including the delete.
        val database = userDatabase.awaitFirst()
        var result: List<Registration>? = null
        database.beginTransaction()
        try {
            if (dropExisting) {
                // A null where clause deletes every row of the table.
                database.delete(RegistrationTable.tableName, null, emptyArray())
            }

            // Registrations without a status are not stored but still appear in the returned list,
            // in input order.
            result = registrations.map { registration ->
                registration.status?.let { status ->
                    val values = ContentValues().apply {
                        put("id", registration.objectIdentifier.id)
                        put("type", registration.objectIdentifier.objectType.type)
                        put("status", status.name)
                    }
                    val id = database.insertWithOnConflict(
                        RegistrationTable.tableName,
                        null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE
                    )
                    if (id < 0L) {
                        // This is not a SQLiteException, so the catch below does not take it:
                        // endTransaction runs unmarked, the batch rolls back and the exception
                        // reaches the caller.
                        throw LocalRegistrationException()
                    }
                }
                registration
            }
            database.setTransactionSuccessful()

        } catch (e: SQLiteException) {
            Log.d(database.toString(), "SQLException:  " + e.message)
        } finally {
            database.endTransaction()
        }
        // result stays null only when a SQLiteException was caught, and that case becomes
        // LocalRegistrationException.
        return result ?: throw LocalRegistrationException()
    }

    internal fun query(database: SQLiteDatabase, sqlQuery: SqlQuery): Flow<Registration> =
        flow(UserDataRegistrationSourceQueryClosure(database, sqlQuery))

    override suspend fun getRegisteredIds(): List<String> {
        // Selects ids whose status is Registered or Mandatory, each quoted in its string form
        // inside one in list.
        val query = SqlQuery.Builder()
            .setTables(RegistrationTable.tableName)
            .setProjection(arrayOf("id"))
            .appendWhere("status in (")
            .appendWhere("'${RegistrationStatus.Registered}',")
            .appendWhere("'${RegistrationStatus.Mandatory}'")
            .appendWhere(")")
            .build()
        val result = mutableListOf<String>()
        val database = userDatabase.awaitFirst()
        var cursor: Cursor? = null
        database.beginTransaction()
        try {
            // The cursor is read after the transaction ends; if the query throws, cursor stays
            // null and an empty list is returned.
            cursor = database.query(query)
            database.setTransactionSuccessful()
        } catch (e: SQLiteException) {
            Log.d(database.toString(), "SQLException:  " + e.message)
        } finally {
            database.endTransaction()
        }
        cursor?.use {
            while (it.moveToNext()) {
                result.add(it.getString(0))
            }
        }
        return result
    }

    override suspend fun getSessions(
        registrationId: String,
        registeredIds: List<String>
    ): Map<String, Session> {
        // With no registered ids, even registrationId itself is not looked up.
        if (registeredIds.isEmpty()) return emptyMap()

        // The requested id goes first, for example "e5" with ["e1","e2"] queries e5, e1, e2.
        val allRegistrations = listOf(registrationId) + registeredIds

        val builder = SqlQuery.Builder()
            .setTables("event e")
            .setProjection(
                arrayOf(
                    "e.serial",
                    "e.name",
                    "e.time_start",
                    "e.time_stop",
                    "data_extensions.value"
                )
            )
        val query = builder.build()
        // The key test sits in the ON clause of a LEFT JOIN, so events without a double_bookable
        // row still match, with a null in column 4.
        query.sqlAppend(
            " LEFT JOIN data_extensions"
        )
        query.sqlAppend(
            " ON e.serial ="
        )
        query.sqlAppend(
            " data_extensions.serial_ref"
        )
        query.sqlAppend(
            " AND data_extensions.key ="
        )
        query.sqlAppend(
            " 'double_bookable'"
        )
        query.sqlAppend(" WHERE e.")
        query.sqlAppend("serial")
        query.sqlAppend(" in (")
        // The closure turns each id into list text, joined with the default comma separator.
        query.sqlAppend(allRegistrations.joinToString(transform = UserDataRegistrationSourceGetSessionsSessionsQueryClosure1x1))
        query.sqlAppend(")")

        val sessions = mutableMapOf<String, Session>()
        // Unlike the user database reads, this query runs outside any transaction.
        val database = scheduleDatabase.awaitFirst()

        database.query(query).use { cursor ->
            while (cursor.moveToNext()) {
                val id = cursor.getString(0)
                val name = cursor.getString(1)
                val timeStart = cursor.getDate(2)
                val timeStop = cursor.getDate(3)
                val doubleBookable = cursor.getBoolean(4)

                // Events missing either time are dropped, and a repeated serial overwrites the
                // earlier entry for that id.
                if (timeStart != null && timeStop != null) {
                    sessions[id] = Session(
                        id,
                        name,
                        timeStart,
                        timeStop,
                        doubleBookable
                    )
                }
            }
        }

        return sessions
    }

    /**
     * Rewrites each registration whose event the schedule database types as Private Session or
     * Locked Session to carry that object type; the rest stay as given.
     */
    override suspend fun getCorrectedRegistrations(registrations: List<Registration>): List<Registration> {
        val query = buildSpecialSessionsQuery()
        val result = registrations.toMutableList()

        try {
            val database = scheduleDatabase.awaitFirst()
            if (!database.isOpen) {
                // A closed database is turned into an exception so the catch below returns the
                // input unchanged.
                throw android.database.sqlite.SQLiteException("Database is closed")
            }
            // Fewer than three matching table names means the type tables are absent, so the input
            // is returned as is.
            val hasTables = database.query(tableExistenceQuery()).use {
                it.count == typeTableNames.size
            }
            if (!hasTables) {
                return registrations
            }

            database.query(query).use {
                while (it.moveToNext()) {
                    val eventId = it.getString(0)
                    val typeName = it.getString(1)

                    // The query returns only these two names, so the else branch is reached only
                    // for another name.
                    val objectType = when (typeName) {
                        "Private Session" -> CanonicalTypes.PRIVATE_SESSION_OBJECT_TYPE
                        "Locked Session" -> CanonicalTypes.LOCKED_SESSION_OBJECT_TYPE
                        else -> CanonicalTypes.SESSION_OBJECT_TYPE
                    }

                    // Only the first registration with this event id is replaced, and the copy
                    // goes to the end of result, so corrected entries end up after uncorrected
                    // ones: [a, b] with b private becomes [a, b'], with a private [b, a'].
                    val registrationToChange =
                        registrations.firstOrNull { registration -> registration.objectIdentifier.id == eventId }

                    if (registrationToChange != null) {
                        result.remove(registrationToChange)
                        result.add(registrationToChange.copy(objectIdentifier = ObjectIdentifier(objectType, eventId)))
                    }
                }
            }
        } catch (e: Exception) {
            // On any failure the registrations are returned uncorrected
            return registrations
        }

        return result
    }

    override suspend fun getPrivateAndLockedSessionObjects(ids: List<String>): List<ObjectIdentifier> {
        // Unlike getCorrectedRegistrations, an empty ids list adds no filter here, so every
        // private or locked event is returned.
        val query = buildSpecialSessionsQuery(ids)
        val result = mutableListOf<ObjectIdentifier>()

        try {
            // Any exception here, including the closed-database one, makes the method return an
            // empty list.
            val database = scheduleDatabase.awaitFirst()
            if (!database.isOpen) {
                throw android.database.sqlite.SQLiteException("Database is closed")
            }
            val hasTables = database.query(tableExistenceQuery()).use {
                it.count == typeTableNames.size
            }
            if (!hasTables) {
                return emptyList()
            }

            database.query(query).use {
                while (it.moveToNext()) {
                    val eventId = it.getString(0)
                    val typeName = it.getString(1)
                    val objectType = when (typeName) {
                        "Private Session" -> CanonicalTypes.PRIVATE_SESSION_OBJECT_TYPE
                        "Locked Session" -> CanonicalTypes.LOCKED_SESSION_OBJECT_TYPE
                        else -> CanonicalTypes.SESSION_OBJECT_TYPE
                    }
                    result.add(ObjectIdentifier(objectType, eventId))
                }
            }
        } catch (e: Exception) {
            // If anything goes wrong, return an empty list
            return emptyList()
        }

        return result
    }

    /**
     * Joins event links to their type and that type's definition, keeping Private Session and
     * Locked Session types defined on the event table; a non-empty ids list narrows the result to
     * those event ids.
     */
    private fun buildSpecialSessionsQuery(ids: List<String> = emptyList()): SqlQuery {
        val query = SqlQuery.Builder()
            .setTables("type_event_links")
            .setProjection(
                arrayOf(
                    "type_event_links.event_id",
                    "type.name"
                )
            )
            .build()
        query.sqlAppend(" JOIN type ON")
        query.sqlAppend("type_event_links.type_id = type.id")
        query.sqlAppend(" JOIN type_definition ON")
        query.sqlAppend("type.id = type_definition.type_id")
        query.sqlAppend(" AND type.name IN (")
        query.sqlAppend(
            "'Private Session','Locked Session'"
        )
        query.sqlAppend(")")
        query.sqlAppend(" WHERE type_definition.table_name = ('event')")

        if (ids.isNotEmpty()) {
            // Each id passes through the closure and the results are joined with commas into the
            // in list.
            query.sqlAppend(
                " AND type_event_links.event_id in (${
                    ids.joinToString(
                        transform = UserDataRegistrationSourceBuildSpecialSessionsQueryClosure1x1
                    )
                })"
            )
        }

        return query
    }

    private fun tableExistenceQuery(): SqlQuery {
        // DISTINCT keeps one row per table name, so the count callers compare against three is the
        // number of distinct type tables present.
        return SqlQuery.Builder()
            .setTables(SQLITE_MASTER)
            .setDistinct(true)
            .setProjection(arrayOf(
                TBL_NAME
            ))
            .appendWhere(
                "$TBL_NAME in (${
                    typeTableNames.joinToString(transform = UserDataRegistrationSourceTableExistenceQueryClosure)
                })"
            )
            .build()
    }

    /**
     * Name of SQLite's schema table and the column holding each entry's table name, used only by
     * tableExistenceQuery.
     */
    companion object {
        private const val SQLITE_MASTER = "sqlite_master"
        private const val TBL_NAME = "tbl_name"
    }
}
