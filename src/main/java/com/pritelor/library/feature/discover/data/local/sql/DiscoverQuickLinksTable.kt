/*
 * Defines the table of quick links stored for Discover containers, where each row holds a link, a
 * label and an image URL keyed to its container id.
 */
package com.pritelor.library.feature.discover.data.local.sql

import com.selbero.azimov.model.userData.UserSqlTable

object DiscoverQuickLinksTable : UserSqlTable {
    override val tableVersion: Int = VERSION
    override val tableName: String
        get() = TABLE_NAME

    // columns
    object Columns {
        const val CONTAINER_ID = "container_id"
        const val LINK = "link"
        const val LABEL = "label"
        const val IMAGE_URL = "image_url"
    }

    private const val VERSION = 1
    const val TABLE_NAME = "local_discover_quicklinks_v$VERSION"

    override fun createTableSql(): String = CREATE_SQL

    override fun updateTableSql(oldVersion: Int): List<String>? = null

    fun row(columnName: String) = "$TABLE_NAME.$columnName"

    /**
     * There is no primary key and only container_id is NOT NULL, so a container can own many rows,
     * including exact duplicates.
     */
    val CREATE_SQL = "CREATE TABLE $TABLE_NAME (\n" +
            "    ${Columns.CONTAINER_ID} TEXT NOT NULL,\n" +
            "    ${Columns.LINK} TEXT,\n" +
            "    ${Columns.LABEL} TEXT,\n" +
            "    ${Columns.IMAGE_URL} TEXT\n" +
            ")"
}
