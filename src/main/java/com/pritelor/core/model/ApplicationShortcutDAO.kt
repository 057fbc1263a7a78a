package com.pritelor.core.model

import com.selbero.azimov.util.SqliteDB

/**
 * Reads the app shortcuts (launcher long-press menu) an event defines in the
 * `application_shortcut` table of its schedule database.
 */
class ApplicationShortcutDAO(private val db: SqliteDB) {

    /** A shortcut: opens [linkUrl] (an app link) in the app. */
    data class Shortcut(val serial: Long, val title: String, val icon: String?, val linkUrl: String)

    /**
     * @return the shortcuts in their order, none if the database has no shortcut table
     */
    fun shortcuts(): List<Shortcut> {
        if (!SqliteDB.tableExistNoCache(db, TABLE_NAME)) {
            return emptyList()
        }
        return db.query("SELECT serial, title, icon, link_url FROM $TABLE_NAME ORDER BY sort_order, serial").use { c ->
            generateSequence { if (c.moveToNext()) Shortcut(c.getLong(0), c.getString(1), c.getString(2), c.getString(3)) else null }
                .toList()
        }
    }

    companion object {
        const val TABLE_NAME = "application_shortcut"
    }
}
