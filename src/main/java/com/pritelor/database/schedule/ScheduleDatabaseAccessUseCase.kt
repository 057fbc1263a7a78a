/*
 * Forwards schedule database reads to the DatabaseManager unchanged and exposes its removeAll as a
 * one-value flow.
 */
package com.pritelor.database.schedule

import com.pritelor.database.data.Database
import com.pritelor.database.data.DatabaseManager
import com.pritelor.database.domain.DatabaseAccessUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Use case responsible for exposing schedule database information.
 */
internal class ScheduleDatabaseAccessUseCase(
    private val databaseManager: DatabaseManager
) : DatabaseAccessUseCase {

    override fun database(): Flow<Database?> =
        databaseManager.database()

    override fun currentDatabase(): Database? =
        databaseManager.currentDatabase()

    /**
     * The flow is cold, so removeAll runs only when it is collected, and again on each new
     * collection.
     */
    override fun clear(): Flow<Boolean> = flow {
        emit(databaseManager.removeAll())
    }
}
