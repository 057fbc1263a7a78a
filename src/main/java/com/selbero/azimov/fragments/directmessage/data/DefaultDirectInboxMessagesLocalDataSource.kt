package com.selbero.azimov.fragments.directmessage.data

import android.database.Cursor

import com.pritelor.core.user.Profile
import com.pritelor.core.util.generateSequence
import com.pritelor.core.util.query
import com.selbero.azimov.fragments.directmessage.data.mapper.DirectInboxMessageMapperFromCursor
import com.selbero.azimov.fragments.directmessage.data.model.DirectInboxMessage
import com.selbero.azimov.fragments.directmessage.data.table.AttendeeTable
import com.selbero.azimov.fragments.directmessage.data.table.DirectMessageTable
import com.selbero.azimov.fragments.directmessage.data.table.PermissionTable
import com.selbero.azimov.util.Log
import com.selbero.azimov.util.SqlQuery

import io.reactivex.BackpressureStrategy
import io.reactivex.Observable

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.reactive.asFlow

import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteException

/**
 * Implementation of [DirectInboxMessagesLocalDataSource].
 * This class reads direct inbox messages from local SQLite databases.
 *
 * @property userDatabase An Observable that emits instances of [SQLiteDatabase] for the main user data.
 * @property attendeeDatabase An Observable that emits instances of [SQLiteDatabase] for attendee-specific data.
 * @property directInboxMessageMapper Used to map data from a database [Cursor] into [DirectInboxMessage] objects.
 * @property profile The current user's [Profile]; its `pictureUrl` is used when enriching messages with attendee data.
 * Can be null.
 * @property permissions Permission names matched against the permissions linked to a message.
 */
open class DefaultDirectInboxMessagesLocalDataSource(
    protected open val userDatabase: Observable<SQLiteDatabase>,
    protected open val attendeeDatabase: Observable<SQLiteDatabase>,
    protected open val directInboxMessageMapper: DirectInboxMessageMapperFromCursor,
    protected open val profile: Profile?,
    protected open val permissions: List<String>
) : DirectInboxMessagesLocalDataSource {

    /**
     * Represents the state of the user database.
     * @property db The [SQLiteDatabase] instance, or null if not available.
     * @property hasEmitted True if the user database has emitted at least one value.
     */
    private data class UserDatabaseState(val db: SQLiteDatabase?, val hasEmitted: Boolean)

    /**
     * Represents the state of the attendee database.
     * @property db The [SQLiteDatabase] instance, or null if not available.
     * @property hasEmitted True if the attendee database has emitted at least one value.
     */
    private data class AttendeeDatabaseState(val db: SQLiteDatabase?, val hasEmitted: Boolean)

    /**
     * Represents the overall state of required database connections.
     */
    private enum class DatabaseState {
        /** Indicates that both the user and attendee databases are available and ready for use. */
        BOTH_DATABASES_READY,
        /** Indicates that the user database is available, but the attendee database is not. */
        ATTENDEE_NOT_AVAILABLE,
        /** Indicates that the user database is not ready. */
        DATABASES_NOT_READY
    }

    /**
     * Fetches direct inbox messages for a given event code.
     *
     * The method combines states from both the `userDatabase` and `attendeeDatabase`
     * to determine how to fetch and process messages.
     *
     * Permissions Logic:
     * - If the `permissions` or `attendee_permission_links` table does not exist in the attendee database,
     *   the messages are returned unchanged.
     * - Otherwise, a message is enriched with its attendee's data (name, image, etc.) when no permissions
     *   are linked to it, or when one of the linked permissions is in [permissions].
     *   No message is removed from the list.
     *
     * @param eventCode The event code for which to fetch direct inbox messages.
     * @return A [Flow] emitting a list of [DirectInboxMessage]. The list may be empty if
     *         databases are not ready or no messages are found.
     * @throws SQLiteException if a database error occurs during querying.
     */
    override fun getDirectMessages(eventCode: String): Flow<List<DirectInboxMessage>> {
        // The placeholder from onStart lets combine emit before this Observable delivers its first
        // database; without it, combine waits for both sources and nothing is emitted until both
        // have emitted. LATEST keeps only the newest instance if the collector falls behind.
        val userDbFlow = userDatabase
            .toFlowable(BackpressureStrategy.LATEST)
            .asFlow()
            .map { UserDatabaseState(it, true) }
            .onStart { emit(UserDatabaseState(null, false)) }

        // Same placeholder as for the user database, so user-only results can be emitted while the
        // attendee database has not emitted yet.
        val attendeeDbFlow = attendeeDatabase
            .toFlowable(BackpressureStrategy.LATEST)
            .asFlow()
            .map { AttendeeDatabaseState(it, true) }
            .onStart { emit(AttendeeDatabaseState(null, false)) }

        // The transform runs again on every emission from either source, and each run queries
        // everything again.
        return combine(
            userDbFlow,
            attendeeDbFlow,
            transform = { userDbState, attendeeDbState ->
                when (shouldProcess(userDbState, attendeeDbState)) {
                    DatabaseState.BOTH_DATABASES_READY -> {
                        val userDb = userDbState.db
                        val attendeeDb = attendeeDbState.db
                        if (userDb != null && attendeeDb != null) {
                            try {
                                // Both tables must exist before the permission join can be run; a
                                // missing one makes this map hold false for it.
                                val permissionTables = arrayOf("permission", "attendee_permission_links")
                                    .associateWith { tableName ->
                                        attendeeDb.query(
                                            query = buildPermissionTableExist(tableName)
                                        ).use { it.moveToFirst() && it.getInt(0) > 0 }
                                    }

                                val directInboxMessages = getDirectMessages(userDb, eventCode)

                                // This returns from the combine transform with the messages
                                // unchanged, so no attendee query is made.
                                if (!permissionTables.all { it.value })
                                    return@combine directInboxMessages

                                // Messages that are equal under equals share one entry; they have
                                // the same id, so they get the same result.
                                val filterByPermissions = mutableMapOf<DirectInboxMessage, Boolean>()
                                directInboxMessages.forEach { message ->
                                    filterByPermissions[message] = attendeeDb.query(
                                        query = buildAttendeeHasPermissionQuery(message.id)
                                    ).use { attendeePermissionCursor ->
                                        if (attendeePermissionCursor.count == 0) true else {
                                            // any stops at the first listed permission; column 0
                                            // is the first column of PermissionTable.projection.
                                            attendeePermissionCursor.generateSequence().any {
                                                permissions.contains(attendeePermissionCursor.getString(0))
                                            }
                                        }
                                    }
                                }

                                buildList {
                                    directInboxMessages.forEach { inboxMessage ->

                                        var updatedMessage = inboxMessage

                                        // The lookup is nullable; a missing entry counts as false,
                                        // so the message is left unchanged.
                                        val shouldFetchProfile = filterByPermissions[inboxMessage] == true

                                        if (shouldFetchProfile) {
                                            attendeeDb.query(
                                                query = buildGetAttendeeInboxMessageOwner(inboxMessage.id)
                                            ).use {
                                                // Only the first matching attendee row is used; with
                                                // no row the message is added unchanged.
                                                if (it.moveToNext()) {
                                                    updatedMessage = with(directInboxMessageMapper) {
                                                        it.addAttendeeDataToInboxMessage(
                                                            updatedMessage,
                                                            profile?.pictureUrl.orEmpty()
                                                        )
                                                    }
                                                }
                                            }
                                        }

                                        add(updatedMessage)
                                    }
                                }
                            } catch (exception: SQLiteException) {
                                // Only the message of the original exception is kept; the throw
                                // ends the flow for its collector.
                                throw SQLiteException("Database error occur while accessing: ${exception.message}")
                            }
                        } else {
                            // db is nullable in the state class, so these checks are needed even
                            // though the state says both databases are open.
                            emptyList()
                        }
                    }

                    DatabaseState.ATTENDEE_NOT_AVAILABLE -> {
                        // The attendee database is absent or closed, so messages are returned
                        // without attendee data or permission checks.
                        userDbState.db
                            ?.let { getDirectMessages(it, eventCode) }
                            ?: emptyList()
                    }

                    DatabaseState.DATABASES_NOT_READY -> {
                        emptyList()
                    }
                }
            }
        )

    }

    /**
     * Fetches the list of direct message conversations from the user database for a specific event.
     * This method executes the core query to retrieve conversation previews (e.g., last message, timestamp, other user's basic info).
     *
     * @param userDb The [SQLiteDatabase] for the user, expected to be open and valid.
     * @param eventCode The event code (pid) for which to fetch messages.
     * @return A list of [DirectInboxMessage] objects representing the conversations.
     * @throws SQLiteException if the database is closed, is null, or if any other database error occurs during the query.
     */
    private fun getDirectMessages(
        userDb: SQLiteDatabase?,
        eventCode: String
    ): List<DirectInboxMessage> {
        // Any failure, including mapper errors and the closed-database case below, is logged and
        // rethrown with the same "Database is closed" message.
        return try {
            if (userDb != null && userDb.isOpen) {
                userDb.query(query = buildDirectInboxMessagesQuery(eventCode)).use { cursor ->
                    cursor.generateSequence()
                        .map(directInboxMessageMapper::inboxMessageFromCursor)
                        .toList()
                }
            } else {
                throw SQLiteException("Database is closed")
            }
        } catch (e: Exception) {
            // The tag and the original exception are logged here because the rethrown exception
            // does not carry the cause.
            Log.e("SQLiteDatabaseExtension", e.message, e)
            throw SQLiteException("Database is closed")
        }
    }

    /**
     * Converts the current state of both user and attendee databases into a single [DatabaseState].
     *
     * @param userDbState The current state of the user database, including the instance and whether it has emitted.
     * @param attendeeDbState The current state of the attendee database, including the instance and whether it has emitted.
     * @return A [DatabaseState] enum value indicating the readiness of the databases.
     */
    private fun shouldProcess(
        userDbState: UserDatabaseState,
        attendeeDbState: AttendeeDatabaseState,
    ): DatabaseState {
        // isOpen is read when the state is combined; the database can still be closed before the
        // queries run.
        val isUserDbEmittedAndOpen = userDbState.run {
            hasEmitted && db?.isOpen == true
        }
        val isAttendeeDbEmittedAndOpen = attendeeDbState.run {
            hasEmitted && db?.isOpen == true
        }

        return when {
            // Both user and attendee databases have emitted a non-null, open instance.
            isUserDbEmittedAndOpen && isAttendeeDbEmittedAndOpen -> DatabaseState.BOTH_DATABASES_READY
            // The user database is ready, but the attendee database has either not emitted yet,
            // or has emitted null / a closed instance.
            isUserDbEmittedAndOpen && !isAttendeeDbEmittedAndOpen -> DatabaseState.ATTENDEE_NOT_AVAILABLE
            // This case implies `!userDbState.hasEmitted` or (`userDbState.hasEmitted && userDbState.db?.isOpen != true`).
            // In any scenario where the user database isn't properly ready,
            // the data source cannot proceed with its primary data fetching logic.
            else -> DatabaseState.DATABASES_NOT_READY
        }
    }


    /**
     * Builds an SQL query to check if a given permission `tableName` exists in the `sqlite_master` table.
     * This is used to dynamically adapt queries based on the presence of certain tables in the attendee database.
     *
     * @param tableName The name of the table to check for existence.
     * @return An [SqlQuery] object to check table existence.
     */
    private fun buildPermissionTableExist(tableName: String): SqlQuery {
        // count(*) always returns exactly one row, which is 0 when the table is absent, so
        // moveToFirst succeeds either way.
        return SqlQuery.Builder()
            .setTables("sqlite_master")
            .setProjection(arrayOf("count(*)"))
            .build().apply {
                sqlAppend(" WHERE type = 'table'")
                // tableName is not escaped; only the two literal table names are passed in here.
                sqlAppend(" AND tbl_name = '$tableName'")
            }
    }

    /**
     * Builds an SQL query for the permissions linked in the `attendee_permission_links` table
     * to the given id.
     *
     * @param attendeeSerialId The id to look up the linked permissions for.
     * @return An [SqlQuery] object returning the linked permissions.
     */
    private fun buildAttendeeHasPermissionQuery(attendeeSerialId: String): SqlQuery {
        return SqlQuery.Builder()
            .setTables("permission p")
            .setProjection(PermissionTable.projection)
            .build()
            .apply {
                sqlAppend(" JOIN attendee_permission_links apl")
                sqlAppend(" ON p.serial")
                sqlAppend(" = apl.permission")
                // Doubling single quotes keeps the id inside the string literal, e.g. O'Hara
                // becomes 'O''Hara'. The id passed in is the message id.
                sqlAppend(" WHERE apl.attendee = '${attendeeSerialId.replace("'", "''")}'")
            }
    }

    /**
     * Builds an SQL query to retrieve basic information about an attendee (e.g., name, image) by their serial ID
     * from the `attendee` table. This is used to fetch the "owner" or "other" attendee's details for display.
     *
     * @param attendeeSerialId The serial ID of the attendee to retrieve.
     * @return An [SqlQuery] object to fetch attendee details.
     */
    private fun buildGetAttendeeInboxMessageOwner(attendeeSerialId: String): SqlQuery {
        return SqlQuery.Builder()
            .setTables("attendee")
            .setProjection(AttendeeTable.PROJECTION)
            .build()
            .apply {
                // Same quote doubling as in the permission query; the attendee is matched on
                // serial against the message id.
                sqlAppend(" WHERE serial = '${attendeeSerialId.replace("'", "''")}'")
            }
    }

    /**
     * Builds the main SQL query to fetch the list of direct message conversations.
     * This query retrieves the latest message for each unique conversation partner ("other_attendee_serial").
     * It is designed to provide a summary of each conversation, suitable for displaying in an inbox list.
     *
     * The query structure involves:
     * - Selecting fields for a query (projection and group by)
     * - A subquery to get the most recent message per "other_attendee_serial".
     * - Filtering by the given `eventCode` (pid).
     * - Ordering by the message timestamp in descending order.
     *
     * @param eventCode The event code (pid) to filter messages by.
     * @return An [SqlQuery] object configured to fetch the direct inbox messages.
     */
    private fun buildDirectInboxMessagesQuery(eventCode: String): SqlQuery {
        // The event code is escaped once and used in both the subquery and the outer WHERE.
        val escapedEventCode = eventCode.replace("'", "''")
        // This is a correlated subquery run for each group. It returns the message of the newest
        // row with the same other_attendee_serial and event. SQLite uses the first row when a
        // scalar subquery returns several. For rows with timestamps 10 and 30, the message from 30
        // is shown.
        val listTypeSubQuery = StringBuilder(
            "SELECT message" +
                    " FROM DirectMessages last_message" +
                    " WHERE last_message.other_attendee_serial" +
                    " = inbox.other_attendee_serial"
        ).apply {
            append(" AND pid = '$escapedEventCode'")
            append(" ORDER BY timestamp DESC")
        }

        return SqlQuery.Builder()
            .setTables("DirectMessages inbox")
            .setProjection(
                DirectMessageTable.PROJECTION_QUERY_HEAD +
                        // Subquery to get the latest message in the conversation.
                        arrayOf("(${listTypeSubQuery})") +
                        DirectMessageTable.PROJECTION_QUERY_TAIL
            )
            .build().apply {
                sqlAppend(" WHERE pid = '$escapedEventCode'")
                // This gives one row per conversation partner. The message column comes from the
                // subquery, so it is the newest one whichever row supplies the other columns.
                sqlAppend(" GROUP BY other_attendee_serial")
                // Order by timestamp to show the newest conversations first
                sqlAppend(" ORDER BY timestamp DESC")
            }
    }
}
