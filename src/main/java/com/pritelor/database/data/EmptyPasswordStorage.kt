package com.pritelor.database.data

import java.io.File

/**
 * Password storage of databases that are not encrypted: every password is empty.
 */
object EmptyPasswordStorage : DatabasePasswordStorage {
    override fun set(file: File, password: String?) {}

    override fun get(file: File): String = ""

    override fun remove(file: File) {}

    override fun removeAll() {}
}
