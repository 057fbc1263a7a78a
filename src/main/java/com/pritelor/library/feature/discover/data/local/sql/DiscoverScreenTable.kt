/*
 * Defines the local discover screen table, keyed by id so that each screen has one row, with its
 * creation SQL and a helper that qualifies column names for joins in DiscoverSQLBuilder. It
 * reports version 1 and supplies no upgrade statements.
 */
package com.pritelor.library.feature.discover.data.local.sql

import com.pritelor.library.feature.discover.util.trimIndentNewline
import com.selbero.azimov.model.userData.UserSqlTable

object DiscoverScreenTable : UserSqlTable {

    object Columns {
        const val ID = "id"
        const val NAME = "name"
        const val START_TIME = "start_time"
    }

    const val TABLE_NAME = "local_discover_screen_v1"
    private const val VERSION = 1

    val CREATE_SQL = """
        CREATE TABLE $TABLE_NAME (
            ${Columns.ID} TEXT NOT NULL,
            ${Columns.START_TIME} TEXT,
            ${Columns.NAME} TEXT,
            PRIMARY KEY(${Columns.ID})
        );
        """.trimIndentNewline()

    val ADD_START_TIME = """
        ALTER TABLE $TABLE_NAME
         ADD COLUMN ${Columns.START_TIME} TEXT
        """.trimIndentNewline()

    /**
     * Prefixes the column with the table name; for example, row("id") gives
     * "local_discover_screen_v1.id", which keeps the column unambiguous in joins.
     */
    fun row(columnName: String) = "$TABLE_NAME.$columnName"

    override val tableName: String
        get() = TABLE_NAME

    override val tableVersion: Int
        get() = VERSION

    override fun createTableSql(): String = CREATE_SQL

    override fun updateTableSql(oldVersion: Int): List<String>? {
        return null
    }
}
