package com.pritelor.database.schedule

import com.pritelor.database.data.DatabaseLegacyMigration
import com.pritelor.database.data.DatabaseManager
import com.pritelor.database.domain.DatabaseUpdateUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/**
 * Use case run at app start to open the schedule database of an event: it migrates the legacy
 * databases, opens the database already on the device, or else the one bundled as an asset,
 * or else downloads it.
 */
class ScheduleDatabaseStartupUseCase internal constructor(
  private val databaseManager: DatabaseManager,
  private val legacyMigration: DatabaseLegacyMigration,
  private val assetUseCase: ScheduleDatabaseAssetUseCase,
  private val updateUseCase: DatabaseUpdateUseCase
) {

  /**
   * Opens the schedule database of [group].
   *
   * @return A [Flow] of the [DatabaseUpdateUseCase.State] of the operation
   */
  fun startup(group: String): Flow<DatabaseUpdateUseCase.State> = flow {
    legacyMigration.run()

    if (runCatching { databaseManager.open(group) }.getOrNull() == null) {
      emitAll(
        assetUseCase.copyAsset(group).map { DatabaseUpdateUseCase.State(downloading = true, progress = it) }
      )
    }

    if (databaseManager.currentDatabase()?.group == group) {
      emit(DatabaseUpdateUseCase.State(completed = true))
    } else {
      emitAll(updateUseCase.updateDatabase(DatabaseUpdateUseCase.Request(group)))
    }
  }
}
