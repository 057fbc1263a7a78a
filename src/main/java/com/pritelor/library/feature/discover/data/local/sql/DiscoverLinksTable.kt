/*
 * Defines the join table that maps Discover screens to their containers, tagged with a sequence
 * id; its name embeds VERSION, giving local_discover_screen_container_links_v2.
 */
package com.pritelor.library.feature.discover.data.local.sql

import com.pritelor.library.feature.discover.util.trimIndentNewline
import com.selbero.azimov.model.userData.UserSqlTable

/**
 * DB table linking Discover screens to their containers. Definition, projection, upgrades and more.
 */
object DiscoverLinksTable : UserSqlTable {
    override val tableVersion: Int = VERSION
    override val tableName: String
        get() = TABLE_NAME

    // columns
    object Columns {
        const val DISCOVER_SCREEN = "discover_screen"
        const val DISCOVER_CONTAINER = "discover_container"
        const val DISCOVER_SEQUENCE = "discover_sequence"
    }

    private const val VERSION = 2
    const val TABLE_NAME = "local_discover_screen_container_links_v$VERSION"

    /**
     * Projection, all columns
     */
    val PROJECTION = arrayOf(Columns.DISCOVER_SCREEN, Columns.DISCOVER_SEQUENCE, Columns.DISCOVER_CONTAINER)

    override fun createTableSql(): String = CREATE_SQL

    override fun updateTableSql(oldVersion: Int): List<String>? = null

    /**
     * Qualifies a column with this table's name, for example discover_screen becomes
     * local_discover_screen_container_links_v2.discover_screen.
     */
    fun row(columnName: String) = "$TABLE_NAME.$columnName"

    /**
     * The primary key is the pair of screen and container, so a container can belong to several
     * screens but appears only once per screen, whatever its sequence; the container column
     * references the id column of DiscoverContainerTable.
     */
    val CREATE_SQL = """
        CREATE TABLE $TABLE_NAME (
            ${Columns.DISCOVER_SCREEN} TEXT REFERENCES local_discover_screen_v1(id),
            ${Columns.DISCOVER_SEQUENCE} TEXT,
            ${Columns.DISCOVER_CONTAINER} TEXT REFERENCES ${DiscoverContainerTable.TABLE_NAME}(${DiscoverContainerTable.Columns.ID}),            
            PRIMARY KEY(${Columns.DISCOVER_SCREEN}, ${Columns.DISCOVER_CONTAINER})
        );
        """.trimIndentNewline()


    /**
     * Adds the sequence column, which CREATE_SQL already includes, to a table that was created
     * without it.
     */
    val ADD_DISCOVER_SEQUENCE = """
        ALTER TABLE $TABLE_NAME
         ADD COLUMN ${Columns.DISCOVER_SEQUENCE} TEXT
        """.trimIndentNewline()
}
