package com.pritelor.database.domain

import com.pritelor.database.data.Database
import kotlinx.coroutines.flow.Flow

/**
 * Gives access to the database of one kind (schedule or attendee).
 */
interface DatabaseAccessUseCase {
    /** The [Flow] of the open database; `null` while none is open. */
    fun database(): Flow<Database?>

    /** The open database, or `null`. */
    fun currentDatabase(): Database?

    /** Closes and deletes all databases; emits whether it succeeded. */
    fun clear(): Flow<Boolean>
}
