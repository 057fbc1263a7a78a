package com.pritelor.database.data

import java.io.File

/**
 * Keeps the password of each database file.
 */
interface DatabasePasswordStorage {
    operator fun set(file: File, password: String?)

    operator fun get(file: File): String?

    fun remove(file: File)

    fun removeAll()
}
