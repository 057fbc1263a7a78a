/*
 * Defines the SQLite table that holds one completion status per activity id, plus a sync flag. The
 * builder joins it to get each activity's status, and reads unsynced rows through
 * STATUS_PROJECTION and WHERE_SYNC.
 */
package com.pritelor.library.feature.discover.data.local.sql.attendeejourney

import com.pritelor.library.feature.discover.util.trimIndentNewline
import com.selbero.azimov.model.userData.UserSqlTable

object AttendeeJourneyActivityStatusLinksTable : UserSqlTable {
    override val tableName = TABLE_NAME
    override val tableVersion = VERSION
    override fun createTableSql() = CREATE_SQL

    fun row(columnName: String) = "$TABLE_NAME.$columnName"

    const val TABLE_NAME = "local_discover_attendee_journey_activity_status_links_v1"

    private const val VERSION = 1

    /**
     * The order of these columns matches AJC_STATUS_TABLE_ACTIVITY_ID_INDEX (0) and
     * AJC_STATUS_TABLE_STATUS_INDEX (1) in the builder, which reads the cursor by position.
     */
    val STATUS_PROJECTION = arrayOf(
        row(Columns.ACTIVITY_ID),
        row(Columns.STATUS)
    )

    /**
     * Takes one bound argument, and the builder passes 0 to select rows not yet synced.
     */
    val WHERE_SYNC = "${row(Columns.SYNC)} = ?"

    object Columns {
        const val ACTIVITY_ID = "activity_id"
        const val STATUS = "status"
        const val SYNC = "is_synced"
    }

    /**
     * Making activity_id the PRIMARY KEY allows at most one status per activity. New rows default
     * to status 'incomplete' and is_synced 0, so they count as pending until they are set
     * otherwise.
     */
    val CREATE_SQL = """
            CREATE TABLE $TABLE_NAME (
                ${Columns.ACTIVITY_ID} TEXT PRIMARY KEY,
                ${Columns.STATUS} TEXT DEFAULT 'incomplete',
                ${Columns.SYNC} INTEGER DEFAULT 0
            );
        """.trimIndentNewline()

    override fun updateTableSql(oldVersion: Int): List<String>? = null
}
