package com.pritelor.database.data

import java.io.File
import java.io.FileFilter

/**
 * Names the files of a group's database folder after the database versions.
 */
interface DatabaseFileNamer {
    /** The file name of the database of [version]. */
    fun get(version: Database.Version): String

    /** The highest version among the database files in [folder], or null if there are none. */
    fun maxVersion(folder: File): Database.Version?

    /** Accepts the database files that are not those of [version]. */
    fun cleanupFilter(version: Database.Version?): FileFilter
}
