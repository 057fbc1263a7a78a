/*
 * Describes the SQL table that caches Discover containers, one row per container id, and plugs it
 * into the user table mechanism through UserSqlTable. The version number is built into the table
 * name, and the column names are shared constants for queries. CREATE_SQL builds the full current
 * schema, while the ALTER statements each add a single column.
 */
package com.pritelor.library.feature.discover.data.local.sql

import com.pritelor.library.feature.discover.util.trimIndentNewline
import com.selbero.azimov.model.userData.UserSqlTable

/**
 * DB table for storing Discover containers. Definition, upgrades and more.
 */
object DiscoverContainerTable : UserSqlTable {
    override val tableVersion: Int = VERSION
    override val tableName: String
        get() = TABLE_NAME

    // columns
    object Columns {
        const val ID = "id"
        const val TYPE = "type"
        const val TITLE = "title"
        const val SUBTITLE = "subtitle"
        const val SORT_ORDER = "sort_order"
        const val MAX_VISIBLE_COUNT = "max_visible_count"
        const val OBJECT_TYPE = "object_type"
        const val OBJECT_SUBTYPE = "object_subtype"
        const val DETAILS_DISPLAY_TYPE = "details_display_type"
        const val SOURCE = "source"
        const val TIMEFRAME = "time_frame"
        const val BACKGROUND_COLOR = "background_color"
        const val ACTION_TITLE = "action_title"
        const val ACTION_LINK = "action_link"
        const val IMAGE_URL = "image_url"
        const val IMAGE_WIDTH = "image_width"
        const val IMAGE_HEIGHT = "image_height"
        const val LIST_ID = "list_id"
        const val DARK_OVERLAY = "dark_overlay"
        const val LAYOUT_TYPE = "layout_type"
        const val IMAGE_LAYOUT = "image_layout"
        const val WITH_IMAGE = "with_image"
    }

    /**
     * Raising this value also renames the table, since TABLE_NAME embeds it: 4 gives
     * local_discover_container_v4.
     */
    private const val VERSION = 4
    const val TABLE_NAME = "local_discover_container_v$VERSION"

    override fun createTableSql(): String = CREATE_SQL

    /**
     * Returns null for every old version, so this table supplies no upgrade statements.
     */
    override fun updateTableSql(oldVersion: Int): List<String>? = null

    /**
     * Prefixes a column with the table name for use in joins, for example row(Columns.ID) yields
     * local_discover_container_v4.id.
     */
    fun row(columnName: String) = "$TABLE_NAME.$columnName"

    /**
     * Only ID and TYPE are NOT NULL, and ID alone is the primary key, so a second row with the
     * same id conflicts with the first; flags such as DARK_OVERLAY and WITH_IMAGE are stored as
     * TEXT, not INTEGER.
     */
    val CREATE_SQL = """
        CREATE TABLE $TABLE_NAME (
            ${Columns.ID} TEXT NOT NULL,
            ${Columns.TYPE} TEXT NOT NULL,
            ${Columns.TITLE} TEXT,
            ${Columns.SUBTITLE} TEXT,
            ${Columns.SORT_ORDER} INTEGER,
            ${Columns.MAX_VISIBLE_COUNT} INTEGER,
            ${Columns.OBJECT_TYPE} TEXT,
            ${Columns.OBJECT_SUBTYPE} TEXT,
            ${Columns.DETAILS_DISPLAY_TYPE} TEXT,
            ${Columns.SOURCE} TEXT,
            ${Columns.TIMEFRAME} TEXT,
            ${Columns.BACKGROUND_COLOR} TEXT,
            ${Columns.ACTION_TITLE} TEXT,
            ${Columns.ACTION_LINK} TEXT,
            ${Columns.IMAGE_URL} TEXT,
            ${Columns.IMAGE_WIDTH} INTEGER,
            ${Columns.IMAGE_HEIGHT} INTEGER,
            ${Columns.LIST_ID} TEXT,
            ${Columns.DARK_OVERLAY} TEXT,
            ${Columns.LAYOUT_TYPE} TEXT,
            ${Columns.IMAGE_LAYOUT} TEXT,
            ${Columns.WITH_IMAGE} TEXT,
            PRIMARY KEY(${Columns.ID})
        );
        """.trimIndentNewline()

    /**
     * Each ADD_ statement adds one column that CREATE_SQL already defines, so it applies only to a
     * table that was created without that column.
     */
    val ADD_LIST_ID = """
        ALTER TABLE $TABLE_NAME
         ADD COLUMN ${Columns.LIST_ID} TEXT
        """.trimIndentNewline()

    val ADD_DARK_OVERLAY = """
        ALTER TABLE $TABLE_NAME
         ADD COLUMN ${Columns.DARK_OVERLAY} TEXT
        """.trimIndentNewline()

    val ADD_LAYOUT_TYPE = """
        ALTER TABLE $TABLE_NAME
         ADD COLUMN ${Columns.LAYOUT_TYPE} TEXT
        """.trimIndentNewline()

    val ADD_IMAGE_LAYOUT = """
        ALTER TABLE $TABLE_NAME
         ADD COLUMN ${Columns.IMAGE_LAYOUT} TEXT
        """.trimIndentNewline()

    val ADD_WITH_IMAGE = """
        ALTER TABLE $TABLE_NAME
         ADD COLUMN ${Columns.WITH_IMAGE} TEXT
        """.trimIndentNewline()
}
