/*
 * Keeps the current schedule database in step with the app's event code, storing files under a
 * "schedule" subfolder. A coroutine observes app info, keeps only distinct event codes and, for
 * each change, either clears the database or opens and sets one for the new code. It then cleans
 * up files of the new group and of the previous one, so each switch leaves only the current
 * group's data.
 */
package com.pritelor.database.schedule

import com.pritelor.core.model.AppInfoProvider
import com.pritelor.database.data.Database
import com.pritelor.database.data.DatabaseManager
import com.pritelor.database.data.EmptyPasswordStorage
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow

/** The class which manages the schedule database. */
class ScheduleDatabaseManager(
  dispatcher: CoroutineDispatcher,
  appFolder: File,
  appInfoProvider: AppInfoProvider
) : DatabaseManager(
    dispatcher = dispatcher,
    folder = File(appFolder, "schedule"),
    fileNamer = ScheduleFileNamer(),
    passwordStorage = EmptyPasswordStorage,
    databaseFactory = ScheduleDatabaseFactory(passwordStorage = EmptyPasswordStorage)
) {

  private val scope = CoroutineScope(dispatcher)

  init {
    scope.launch {
      folder.mkdirs()

      appInfoProvider.appInfo().asFlow()
        /* Filter out changes to other parts of app information and care only about the changes to the event code */
        .mapLatest { appInfo -> appInfo.eventCode }
        .distinctUntilChanged()
        .scan(initial = null as String?) { previous, value ->
          if (value.isNullOrEmpty()) {
            // A null or empty event code leaves the manager with no database.
            setDatabase(null)
          } else {
            var database: Database? = null
            runCatching {
              database = openDatabase(value)
              setDatabase(database)
            }.onFailure {
              // If opening succeeded but setDatabase threw, the new handle is closed; if opening
              // itself threw, nothing is held.
              database?.close()
            }

            // This runs even when opening failed.
            cleanUp(group = value)
          }
          // For codes "A" then "B", the "B" step opens B, cleans up B, then cleans up A.
          if (!previous.isNullOrEmpty()) {
            cleanUp(group = previous)
          }

          // The returned code becomes previous for the next emission; the bare collect() only
          // drives the flow.
          value
        }.collect()
    }
  }
}
