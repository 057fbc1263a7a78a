/*
 * Defines the SQLite table of journey activities, keyed by id. The builder selects all of its
 * columns in Columns order, joins them with the two link tables, and sorts the result by
 * sort_order.
 */
package com.pritelor.library.feature.discover.data.local.sql.attendeejourney

import com.pritelor.library.feature.discover.util.trimIndentNewline
import com.selbero.azimov.model.userData.UserSqlTable

object AttendeeJourneyActivityTable : UserSqlTable {
    override val tableName = TABLE_NAME
    override val tableVersion = VERSION
    override fun createTableSql() = CREATE_SQL

    fun row(columnName: String) = "$TABLE_NAME.$columnName"

    private const val VERSION = 1

    const val TABLE_NAME = "local_discover_attendee_journey_activity_v1"

    /**
     * start_time and stop_time are stored as text, and the builder parses them with
     * ZonedDateTime.parse unless they are null or empty. The PRIMARY KEY on id allows one row per
     * activity.
     */
    val CREATE_SQL = """
        CREATE TABLE $TABLE_NAME (
            ${Columns.ID} TEXT NOT NULL,
            ${Columns.TITLE} TEXT,
            ${Columns.SUBTITLE} TEXT,
            ${Columns.SORT_ORDER} INTEGER,
            ${Columns.START_TIME} TEXT,
            ${Columns.STOP_TIME} TEXT,
            ${Columns.DESCRIPTION} TEXT,
            ${Columns.PICTURE_URL} TEXT,
            ${Columns.ACTION_TITLE} TEXT,
            ${Columns.ACTION_LINK} TEXT,
            PRIMARY KEY(${Columns.ID})
        );
        """.trimIndentNewline()

    /**
     * The builder's PROJECTION lists these columns in this order, and its AJC_*_INDEX constants 0
     * to 9 depend on that order.
     */
    object Columns {
        const val ID = "id"
        const val TITLE = "title"
        const val SUBTITLE = "subtitle"
        const val SORT_ORDER = "sort_order"
        const val START_TIME = "start_time"
        const val STOP_TIME = "stop_time"
        const val DESCRIPTION = "description"
        const val PICTURE_URL = "picture_url"
        const val ACTION_TITLE = "action_title"
        const val ACTION_LINK = "action_link"
    }

    override fun updateTableSql(oldVersion: Int): List<String>? = null
}
