/*
 * Defines the SQLite table that pairs activity ids with list ids, one row per pairing. The
 * checklist query builder left-joins it to filter activities by list.
 */
package com.pritelor.library.feature.discover.data.local.sql.attendeejourney

import com.pritelor.library.feature.discover.util.trimIndentNewline
import com.selbero.azimov.model.userData.UserSqlTable

object AttendeeJourneyActivityLinksTable : UserSqlTable {
    override val tableName = TABLE_NAME
    override val tableVersion = VERSION
    override fun createTableSql() = CREATE_SQL

    /**
     * Qualifies a column as TABLE_NAME.column so it stays unambiguous in joins, where both link
     * tables have an activity_id column.
     */
    fun row(columnName: String) = "$TABLE_NAME.$columnName"

    val WHERE_LINK_LIST_ID = "${row(Columns.LIST_ID)} = "

    private const val VERSION = 2

    /**
     * The name carries the same version suffix as VERSION.
     */
    const val TABLE_NAME = "local_discover_attendee_journey_activity_links_v2"

    object Columns {
        const val LIST_ID = "list_id"
        const val ACTIVITY_ID = "activity_id"
    }

    val CREATE_SQL = """
        CREATE TABLE $TABLE_NAME (
        ${Columns.ACTIVITY_ID} TEXT NOT NULL,
        ${Columns.LIST_ID} TEXT NOT NULL
        );
        """.trimIndentNewline()

    override fun updateTableSql(oldVersion: Int): List<String>? = null
}
