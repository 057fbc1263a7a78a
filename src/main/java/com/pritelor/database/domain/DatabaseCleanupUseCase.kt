package com.pritelor.database.domain

import com.pritelor.core.model.AppInfoProvider
import com.pritelor.database.data.DatabaseManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Deletes the databases of the groups other than the current event
 * that were not changed within [Config.databaseCleanupCutOffTime].
 *
 * @param scope the scope the cleanup runs on
 * @param databaseManager the [DatabaseManager] whose databases are cleaned up
 * @param appInfoProvider gives the current event code
 * @param config an instance of [Config]
 * @param getUnixTime a method that returns the current timestamp in milliseconds
 */
class DatabaseCleanupUseCase(
    private val scope: CoroutineScope,
    private val databaseManager: DatabaseManager,
    private val appInfoProvider: AppInfoProvider,
    private val config: Config,
    private val getUnixTime: () -> Long
) {
    /**
     * Starts the cleanup.
     */
    fun cleanUpDatabases() {
        scope.launch {
            databaseManager.cleanUpGroups(
                keepGroup = appInfoProvider.getAppInfo().eventCode.orEmpty(),
                cutOff = getUnixTime() - config.databaseCleanupCutOffTime().toMillis()
            )
        }
    }
}
