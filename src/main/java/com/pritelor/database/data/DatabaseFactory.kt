package com.pritelor.database.data

import java.io.File

/**
 * Opens the database files of a [DatabaseManager].
 */
interface DatabaseFactory {
    /** Opens the database of [group] stored in [file]. */
    fun open(group: String, file: File): Database?
}
