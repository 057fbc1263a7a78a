package com.pritelor.database.domain

import java.time.Duration

/**
 * Settings of the database updates.
 */
interface Config {
    /** The minimum time in milliseconds between two checks for a database update. */
    @Deprecated("To be removed in an upcoming major")
    fun databaseCheckMinDelay(): Long

    /** Whether to ask before downloading a database when not on Wi-Fi. */
    fun promptIfNotOnWifi(): Boolean

    /** How long the databases of other groups are kept after their last change. */
    fun databaseCleanupCutOffTime(): Duration
}
