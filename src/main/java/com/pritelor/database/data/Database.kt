package com.pritelor.database.data

/**
 * An event database (schedule or attendee) of one group, opened by a [DatabaseFactory].
 */
interface Database {
    /** The group (event code) the database belongs to. */
    val group: String

    /** The kind of database, e.g. `schedule`. */
    val name: String

    /** The version the database had when it was opened. */
    val version: Version

    /** The path of the database file. */
    val path: String?

    /** The underlying database object. */
    @Deprecated(
        message = "Only use this in a legacy context",
        replaceWith = ReplaceWith("runTransaction {}")
    )
    fun raw(): Any?

    /** Reads the version stored in the database. */
    fun currentVersion(): Version

    /** Checks that the database can be read. */
    fun isValid(): Boolean

    fun close()

    /**
     * A database version.
     */
    interface Version
}
