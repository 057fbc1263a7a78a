/*
 * Runs the database-cycle setup once a DatabaseComponent is ready. It builds the shortcut manager,
 * starts two collectors on the coroutine scope, cleans up schedule databases and registers the
 * locale-change use case for component callbacks. One collector keeps shortcuts and the legacy
 * open-database event in step with the schedule database flow. The other posts an attendee-ready
 * bus event each time a new attendee database appears.
 */
package com.pritelor.database

import android.app.Application
import com.pritelor.core.LazyInitializer
import com.pritelor.core.model.ApplicationShortcutDAO
import com.pritelor.core.model.ApplicationShortcutManager
import com.pritelor.database.data.Database
import com.pritelor.database.domain.DatabaseAccessUseCase
import com.selbero.azimov.Loader
import com.selbero.azimov.model.Model
import com.selbero.azimov.model.otto.BusProvider
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.util.Log
import com.selbero.azimov.util.SqliteDB
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.sqlcipher.database.SQLiteDatabase

/**
 * Application logic that should be run with the database cycle.
 */
class DatabaseLazyInit(
    private val application: Application,
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
) : LazyInitializer<DatabaseComponent>() {
    override fun run(component: DatabaseComponent) {
        // Assigned before setupLegacy starts the collectors, because manageShortcuts reads this
        // lateinit field from inside them.
        appShortcutManager = ApplicationShortcutManager(application, Loader.getLoaderClass())
        Log.i(TAG, "Running logic in DatabaseLazyInit")
        setupLegacy(component.scheduleDatabaseUseCase(), component.attendeeDatabaseUseCase())
        component.getScheduleDatabaseCleanupUseCase().cleanUpDatabases()
        component.getScheduleDatabaseLocaleChangeUseCase().run {
            application.registerComponentCallbacks(this)
        }
        Log.i(TAG, "Finished running logic in DatabaseLazyInit")
    }

    /**
     * Adds or clears app shortcuts depending on the open schedule database.
     */
    private lateinit var appShortcutManager: ApplicationShortcutManager

    companion object {
        private const val TAG = "DatabaseLazyInit"
    }

    /**
     * Legacy listeners for schedule and attendee database changes.
     */
    private fun setupLegacy(
        scheduleDatabaseUseCase: DatabaseAccessUseCase,
        attendeeDatabaseUseCase: DatabaseAccessUseCase
    ) {
        // With the default scope, the SupervisorJob keeps a failure in one collector from
        // cancelling the other.
        scope.launch {
            Log.i(TAG, "Setting up legacy logic for scheduleDatabaseUseCase")
            var previous: Database? = null
            scheduleDatabaseUseCase.database().collect { database ->
                manageShortcuts(database)
                if (database != null) {
                    // The flag is true when group or version differs from the last emission,
                    // including the first open after null. For example, group "a" going from v1 to
                    // v2 gives true, while the same group and version gives false.
                    Model.postOpenDatabase(
                        application,
                        previous?.group != database.group || previous?.version != database.version
                    )
                }
                // Null emissions are stored too, so the next opened database is compared against
                // null and counts as changed.
                previous = database
            }
        }
        scope.launch {
            Log.i(TAG, "Setting up legacy logic for attendeeDatabaseUseCase")
            var previous: Database? = null
            attendeeDatabaseUseCase.database().collect { database ->
                if (database != null && database != previous) {
                    // Post that an attendee database was opened
                    withContext(Dispatchers.Main) {
                        BusProvider.post(AttendeeApi.OnAttendeeDbReady())
                    }
                }
                // Resetting to null on close lets reopening the same database post the event
                // again.
                previous = database
            }
        }
    }

    /**
     * Manage shortcuts
     */
    private fun manageShortcuts(database: Database?) {
        // Any exception from raw(), the DAO or the manager is swallowed, so the collector keeps
        // running.
        runCatching {
            val raw = database?.raw()
            // Shortcuts are added only for a SQLCipher SQLiteDatabase with a non-empty group. Any
            // other case, including no open database, clears them.
            if (database != null && raw is SQLiteDatabase && database.group.isNotEmpty()) {
                val sqlite = SqliteDB(raw)
                val shortcuts = ApplicationShortcutDAO(sqlite)
                appShortcutManager.addShortcuts(shortcuts)
            } else {
                appShortcutManager.clearShortcuts()
            }
        }
    }
}
