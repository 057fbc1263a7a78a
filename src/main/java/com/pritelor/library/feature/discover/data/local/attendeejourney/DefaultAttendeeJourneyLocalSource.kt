/*
 * Caches attendee journey checklist activities and their statuses in a SQLCipher database, and
 * keeps a per-list cache expiry time in prefs. The database handle comes in later from an
 * observable. Until it arrives, reads return NotFound and writes do nothing. Each database method
 * first calls prepareDatabase to create any missing table, then runs its statements in a
 * transaction and closes any cursor it opened. Activities are stored once in the activity table
 * and joined to lists through a links table. Statuses carry a sync flag so that pending ones can
 * be read back later.
 */
package com.pritelor.library.feature.discover.data.local.attendeejourney

import android.content.ContentValues
import android.database.Cursor

import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.util.query
import com.pritelor.core.util.safeClose
import com.pritelor.library.feature.discover.config.AttendeeJourneyChecklistConfig
import com.pritelor.library.feature.discover.data.Response
import com.pritelor.library.feature.discover.data.local.sql.attendeejourney.AttendeeJourneyActivityLinksTable
import com.pritelor.library.feature.discover.data.local.sql.attendeejourney.AttendeeJourneyActivityStatusLinksTable
import com.pritelor.library.feature.discover.data.local.sql.attendeejourney.AttendeeJourneyActivityTable
import com.pritelor.library.feature.discover.data.local.sql.attendeejourney.AttendeeJourneyChecklistSQLBuilder
import com.pritelor.library.feature.discover.data.model.attendeejourney.AttendeeJourneyActivityDTO
import com.pritelor.library.feature.discover.data.model.attendeejourney.AttendeeJourneyActivityStatusDTO
import com.pritelor.library.feature.discover.util.transformDate
import com.selbero.azimov.model.Prefs
import com.selbero.azimov.util.Log
import com.selbero.azimov.util.SqlQuery
import com.selbero.azimov.util.SqliteDB

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteException

internal class DefaultAttendeeJourneyLocalSource(
    private val config: AttendeeJourneyChecklistConfig,
    databaseObservable: Observable<SQLiteDatabase>,
    private val sqlBuilder : AttendeeJourneyChecklistSQLBuilder,
    private val appInfoProvider: AppInfoProvider,
    private val prefs: Prefs
) : AttendeeJourneyLocalSource {

    /**
     * Stays null until databaseObservable emits. A later emission replaces the handle used by all
     * following calls.
     */
    private var database : SQLiteDatabase? = null

    companion object {
        const val TAG = "DefaultAttendeeJourneyLocalSource"
    }

    init {
        // The subscription runs on the io scheduler, so the handle is set asynchronously after
        // construction rather than during it.
        databaseObservable.subscribeOn(Schedulers.io()).subscribe {
            database = it
        }
    }

    /**
     * Builds a query for the single activity and reuses the shared read path, so the result is
     * still a list.
     */
    override suspend fun getAttendeeJourneyActivity(activityId: String): Response<List<AttendeeJourneyActivityDTO>> {
        val sqlQuery = sqlBuilder.buildActivityQuery(activityId)
        return getWithQuery(sqlQuery)
    }

    /**
     * Both arguments go unchanged to the SQL builder. If the query throws an SQLiteException,
     * activities stays empty and Success(emptyList) is returned rather than NotFound.
     */
    override suspend fun getAttendeeJourneyActivities(count: Int?, listId: String?): Response<List<AttendeeJourneyActivityDTO>> {
        prepareDatabase()
        var activities: List<AttendeeJourneyActivityDTO> = emptyList()
        database?.apply {
            try {
                if (isOpen) {
                    beginTransaction()
                    var cursor: Cursor? = null
                    try {
                        cursor = query(sqlBuilder.buildGetActivitiesQuery(count, listId))

                        activities = sqlBuilder.toDTO(cursor)

                        setTransactionSuccessful()
                    } catch (ex: SQLiteException) {
                        Log.d(this.toString(), "SQLException:  " + ex.message)
                    } finally {
                        endTransaction()
                        cursor?.safeClose()
                    }
                    // Returned after the finally block has ended the transaction and closed the
                    // cursor.
                    return Response.Success(activities)
                }
            } catch (e: Exception) {
                // Catches failures outside the inner try, for example from beginTransaction. The
                // method then falls through to NotFound.
                Log.e("SQLiteDatabaseExtension", e.message, e)
            }
        }

        // Reached when the handle is null or closed, or after the outer catch.
        Log.w(TAG, "getWithQuery: Database is not open.")
        return Response.NotFound
    }

    /**
     * Shared read path. NotFound means no usable database; Success with an empty list can mean
     * either no rows or a logged SQLite failure.
     */
    private suspend fun getWithQuery(sqlQuery: SqlQuery): Response<List<AttendeeJourneyActivityDTO>> {
        prepareDatabase()
        var activities: List<AttendeeJourneyActivityDTO> = emptyList()
        database?.apply {
            try {
                if (isOpen) {
                    beginTransaction()
                    var cursor: Cursor? = null
                    try {
                        cursor = query(sqlQuery)

                        activities = sqlBuilder.toDTO(cursor)

                        setTransactionSuccessful()
                    } catch (ex: SQLiteException) {
                        Log.d(this.toString(), "SQLException:  " + ex.message)
                    } finally {
                        endTransaction()
                        cursor?.safeClose()
                    }
                    return Response.Success(activities)
                }
            } catch (e: Exception) {
                Log.e("SQLiteDatabaseExtension", e.message, e)
            }
        }

        Log.w(TAG, "getWithQuery: Database is not open.")
        return Response.NotFound
    }

    /**
     * Replaces list membership for listId inside one transaction. All existing links for the list
     * are deleted first, so activities missing from the new list stop belonging to it. Their rows
     * stay in the activity table, where other lists may still link to them.
     */
    override suspend fun saveActivitiesList(activitiesList: List<AttendeeJourneyActivityDTO>, listId: String) {
        prepareDatabase()

        database?.apply {
            try {
                if (isOpen) {
                    beginTransaction()
                    try {
                        // The where clause is built from a table constant with a single
                        // placeholder, and listId is bound to it.
                        delete(
                            "local_discover_attendee_journey_activity_links_v2",
                            AttendeeJourneyActivityLinksTable.WHERE_LINK_LIST_ID + " ?",
                            arrayOf(listId)
                        )

                        activitiesList.forEach {
                            // replace upserts the activity row by its conflict key, so an activity
                            // that is already stored is overwritten with the new values.
                            replace(
                                "local_discover_attendee_journey_activity_v1",
                                null,
                                it.toContentValues()
                            )
                            // Writes the activity-to-list link row. CONFLICT_REPLACE keeps
                            // duplicate ids in activitiesList from failing the whole transaction.
                            insertWithOnConflict(
                                "local_discover_attendee_journey_activity_links_v2",
                                null,
                                it.toContentValues(listId),
                                SQLiteDatabase.CONFLICT_REPLACE
                            )
                        }

                        setTransactionSuccessful()
                    } catch (ex: SQLiteException) {
                        Log.d(this.toString(), "SQLException:  " + ex.message)
                    } finally {
                        endTransaction()
                    }
                    // Runs after endTransaction even when an SQLiteException was caught, so the
                    // expiry still moves forward. An empty activitiesList also clears the list and
                    // marks it fresh.
                    updateCacheExpire(listId)
                    return
                }
            } catch (e: Exception) {
                Log.e("SQLiteDatabaseExtension", e.message, e)
            }
        }

        Log.w(TAG, "save: Database is not open.")
    }

    /**
     * Reads statuses selected by the builder's pending-status query and maps them with
     * toStatusDTO. The empty, failure and NotFound cases work as in getWithQuery.
     */
    override suspend fun getUnsyncedActivityStatuses(): Response<List<AttendeeJourneyActivityStatusDTO>> {
        prepareDatabase()

        var activityStatuses: List<AttendeeJourneyActivityStatusDTO> = emptyList()
        database?.apply {
            try {
                if (isOpen) {
                    beginTransaction()
                    var cursor: Cursor? = null
                    try {
                        cursor = query(sqlBuilder.buildGetPendingStatusesQuery())

                        activityStatuses = sqlBuilder.toStatusDTO(cursor)

                        setTransactionSuccessful()
                    } catch (ex: SQLiteException) {
                        Log.d(this.toString(), "SQLException:  " + ex.message)
                    } finally {
                        endTransaction()
                        cursor?.safeClose()
                    }
                    return Response.Success(activityStatuses)
                }
            } catch (e: Exception) {
                Log.e("SQLiteDatabaseExtension", e.message, e)
            }
        }

        Log.w(TAG, "getWithQuery: Database is not open.")
        return Response.NotFound
    }

    /**
     * Upserts each status row along with the given sync flag. The row's conflict key decides which
     * earlier row a new one replaces.
     */
    override suspend fun updateLocalStatusForActivities(
        activityStatusList: List<AttendeeJourneyActivityStatusDTO>,
        synced: Boolean
    ) {
        prepareDatabase()

        database?.apply {
            try {
                if (isOpen) {
                    beginTransaction()
                    try {
                        // With an empty list the transaction commits without writing anything.
                        activityStatusList.forEach {
                            insertWithOnConflict(
                                "local_discover_attendee_journey_activity_status_links_v1",
                                null,
                                it.toContentValues(synced),
                                SQLiteDatabase.CONFLICT_REPLACE
                            )
                        }
                        setTransactionSuccessful()
                    } catch (ex: SQLiteException) {
                        Log.d(this.toString(), "SQLException:  " + ex.message)
                    } finally {
                        endTransaction()
                    }
                    return
                }
            } catch (e: Exception) {
                Log.e("SQLiteDatabaseExtension", e.message, e)
            }
        }

        Log.w(TAG, "update status: Database is not open.")
    }

    // Creates the checklist tables when they are missing.
    private suspend fun prepareDatabase() {
        // Runs before every database operation, so a handle from a new emission gets its tables
        // before first use. An error is only logged here; the queries that follow then fail inside
        // their own catch blocks.
        database?.apply {
            try {
                if (isOpen) {
                    val db = SqliteDB(this)
                    if (!SqliteDB.tableExistNoCache(db, "local_discover_attendee_journey_activity_v1")) {
                        execSQL(AttendeeJourneyActivityTable.CREATE_SQL)
                    }
                    if (!SqliteDB.tableExistNoCache(db, "local_discover_attendee_journey_activity_links_v2")) {
                        execSQL(AttendeeJourneyActivityLinksTable.CREATE_SQL)
                    }
                    if (!SqliteDB.tableExistNoCache(db, "local_discover_attendee_journey_activity_status_links_v1")) {
                        execSQL(AttendeeJourneyActivityStatusLinksTable.CREATE_SQL)
                    }
                }
            } catch (e: Exception) {
                Log.e("SQLiteDatabaseExtension", e.message, e)
            }
        }
    }

    /**
     * Maps an activity to a row of the activity table. Start and stop times go through
     * transformDate. A null action is stored as empty strings for both title and link.
     */
    private fun AttendeeJourneyActivityDTO.toContentValues() : ContentValues {
        val contentValues = ContentValues()

        AttendeeJourneyActivityTable.Columns.apply {
            contentValues.put(ID, id)
            contentValues.put(TITLE, title)
            contentValues.put(SUBTITLE, subtitle)
            contentValues.put(SORT_ORDER, sortOrder)
            contentValues.put(START_TIME, startTime.transformDate())
            contentValues.put(STOP_TIME, stopTime.transformDate())
            contentValues.put(DESCRIPTION, description)
            contentValues.put(PICTURE_URL, pictureUrl)
            contentValues.put(ACTION_TITLE, action?.title ?: "")
            contentValues.put(ACTION_LINK, action?.link ?: "")
        }

        return contentValues
    }

    /**
     * Builds a link row that pairs the activity id with listId.
     */
    private fun AttendeeJourneyActivityDTO.toContentValues(listId: String): ContentValues {
        val contentValues = ContentValues()
        AttendeeJourneyActivityLinksTable.Columns.apply {
            contentValues.put(ACTIVITY_ID, id)
            contentValues.put(LIST_ID, listId)
        }
        return contentValues
    }

    /**
     * Stores the status with SYNC as 1 or 0, since the column holds an integer rather than a
     * boolean.
     */
    private fun AttendeeJourneyActivityStatusDTO.toContentValues(synced: Boolean): ContentValues {
        val contentValues = ContentValues()
        AttendeeJourneyActivityStatusLinksTable.Columns.apply {
            contentValues.put(ACTIVITY_ID, activityId)
            contentValues.put(STATUS, status)
            contentValues.put(SYNC, if (synced) 1 else 0)
        }
        return contentValues
    }

    /**
     * Builds the prefs key for a list's cache expiry, scoped by the app's event code. For example,
     * eventCode E1 and listId L2 give com.pritelor.discover.cache.timestamp.E1.L2. The key is an
     * empty string when listId is null or empty, or when eventCode is null.
     */
    private fun getCacheId(listId: String?): String {
        if (listId.isNullOrEmpty()) {
            return ""
        }
        return appInfoProvider.getAppInfo().eventCode?.let {
            "com.pritelor.discover.cache.timestamp.$it.${listId}"
        } ?: ""
    }

    /**
     * The stored value is an expiry instant in milliseconds. The default of 0 makes a key that was
     * never written always count as expired. An empty key is always expired, and >= treats the
     * exact expiry millisecond as expired.
     */
    override fun isCacheExpired(listId: String?): Boolean {
        val id = getCacheId(listId)
        return id.isEmpty() || System.currentTimeMillis() >= prefs.get(id, 0L)
    }

    /**
     * Stores now plus the refresh interval as the expiry. For example, now 1,000,000 with an
     * interval of 60,000 stores 1,060,000, and isCacheExpired returns false until the clock
     * reaches that value. An empty key stores nothing, so that list always stays expired.
     */
    override fun updateCacheExpire(listId: String?) {
        val id = getCacheId(listId)
        if (id.isNotEmpty()) {
            prefs.put(
                id,
                System.currentTimeMillis() + config.refreshIntervalMilliseconds()
            )
        }
    }
}
