package com.pritelor.database.attendee

import com.pritelor.core.model.AppInfoProvider
import com.pritelor.database.data.DatabaseManager
import com.pritelor.database.domain.DatabaseUpdateUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

/**
 * Brings the attendee database of the current event up to date when the attendee may see the
 * attendee list, and removes it otherwise.
 *
 * @param databaseManager the attendee [DatabaseManager]
 * @param databaseUpdateUseCase the use case that updates the attendee database
 * @param appInfoProvider gives the current event code
 * @param hasAttendeeListPermission tells whether the attendee may see the attendee list
 */
class AttendeeDatabaseSyncUseCase(
  private val databaseManager: DatabaseManager,
  private val databaseUpdateUseCase: DatabaseUpdateUseCase,
  private val appInfoProvider: AppInfoProvider,
  private val hasAttendeeListPermission: () -> Boolean
) {
  /**
   * Starts the sync.
   *
   * @return a [Flow] of the [DatabaseUpdateUseCase.State] of the sync
   */
  @Suppress("DEPRECATION")
  fun syncDatabase(): Flow<DatabaseUpdateUseCase.State> = flow {
    val eventCode = appInfoProvider.getAppInfo().eventCode
    if (eventCode.isNullOrEmpty()) {
      emit(DatabaseUpdateUseCase.State(skipped = true))
    } else if (!hasAttendeeListPermission()) {
      databaseManager.removeAll()
      emit(DatabaseUpdateUseCase.State(skipped = true))
    } else {
      emitAll(databaseUpdateUseCase.updateDatabase(DatabaseUpdateUseCase.Request(eventCode, forceCheck = true)))
    }
  }
}
