/*
 * Keeps the manager's current database in step with the app's event code. On construction it
 * launches a coroutine on the given dispatcher that creates the folder and watches the distinct
 * event codes. A null or empty code clears the current database. Any other code opens that event's
 * database and sets it as current. The scan carries the previous code, so its files are cleaned up
 * after a switch from "A" to "B".
 */
package com.pritelor.database.attendee

import com.pritelor.core.model.AppInfoProvider
import com.pritelor.database.data.Database
import com.pritelor.database.data.DatabaseManager
import com.pritelor.database.data.DatabasePasswordStorage
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow

/**
 * Manage the attendee database.
 */
class AttendeeDatabaseManager(
  dispatcher: CoroutineDispatcher,
  appFolder: File,
  appInfoProvider: AppInfoProvider,
  passwordStorage: DatabasePasswordStorage
) : DatabaseManager(
  dispatcher,
  File(appFolder, "attendee"),
  AttendeeFileNamer(),
  passwordStorage,
  AttendeeDatabaseFactory(passwordStorage)
) {
  private val scope = CoroutineScope(dispatcher)

  init {
    scope.launch {
      folder.mkdirs()

      appInfoProvider
        .appInfo()
        .asFlow()
        .mapLatest { it.eventCode }
        .distinctUntilChanged()
        // Carries the previous event code so its files can be cleaned up.
        .scan(null as String?) { previous, eventCode ->
          if (eventCode.isNullOrEmpty()) {
            setDatabase(null)
          } else {
            var database: Database? = null

            try {
              database = openDatabase(eventCode)
              setDatabase(database)
            } catch (e: Throwable) {
              // The database is closed only if setDatabase failed after it was opened, and the
              // error is not propagated, so the stream keeps running.
              database?.close()
            }

            cleanUp(eventCode)
          }

          if (!previous.isNullOrEmpty()) cleanUp(previous)

          eventCode
        }
        .collect { }
    }
  }
}
