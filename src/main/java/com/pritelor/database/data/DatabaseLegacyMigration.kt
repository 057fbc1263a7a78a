/*
 * Moves databases left in the app's old "databases" folder into the schedule and attendee
 * DatabaseManager instances, then deletes that folder. run reads the event code and, when it is
 * non-empty, runs both migrations concurrently on the IO dispatcher and waits for both to finish.
 * Each migration reads and removes a preference holding the old file path, and imports the file
 * only when its manager has no current database. After an import it deletes the file and opens the
 * database for the event. The attendee import also needs a password token kept in secure storage
 * under the SHA-256 of the file path, and leftover attendee files are then deleted along with
 * their tokens.
 */
package com.pritelor.database.data

import android.content.Context
import com.pritelor.core.encryption.SecureStorage
import com.pritelor.core.io.IndeterminateProgress
import com.pritelor.core.io.ProgressSource
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.PreferenceHelper
import com.pritelor.database.attendee.AttendeeDbVersion
import com.pritelor.database.schedule.ScheduleDbVersion
import com.selbero.azimov.model.Model
import com.selbero.azimov.util.MathUtil
import java.io.File
import java.util.Date
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import okio.source

class DatabaseLegacyMigration(
    private val context: Context,
    private val secureStorage: SecureStorage,
    private val appInfoProvider: AppInfoProvider,
    private val preferenceHelper: PreferenceHelper,
    private val scheduleDatabaseManager: DatabaseManager,
    private val attendeeDatabaseManager: DatabaseManager,
) {
    suspend fun run() {
        val folder = File(Model.getAppFolder(context) + File.separator + "databases" + File.separator)

        // With no folder, run returns at once and no preferences are cleared.
        if (!folder.exists()) {
            return
        }

        // A null or empty event code skips both migrations, but the folder is still deleted below,
        // so its files are dropped without being imported.
        appInfoProvider.getAppInfo().eventCode?.let { eventCode ->
            if (eventCode.isEmpty()) return@let
            withContext(Dispatchers.IO) {
                // Under structured concurrency, an exception in either job cancels the other and
                // leaves run before the folder is deleted.
                awaitAll(
                    async {
                        migrateScheduleDb(eventCode)
                    },
                    async {
                        migrateAttendeeDb(folder, eventCode)
                    }
                )
            }
        }

        folder.deleteRecursively()
    }

    private suspend fun migrateScheduleDb(eventCode: String) {
        val prefs = preferenceHelper.prefsGlobal
        val key = "db_path_key$eventCode"
        val path = prefs.get(key, null)
        // The key is removed before any check, so a later early return still leaves the path
        // preference gone.
        prefs.remove(key)

        if (path == null) {
            return
        }

        // Only run migration if there's no schedule database
        if (scheduleDatabaseManager.currentDatabase() != null) {
            return
        }

        val scheduleDb = File(path)

        if (!scheduleDb.exists()) {
            return
        }

        scheduleDatabaseManager
            .submit(
                DatabaseManager.Update.FullDatabase(
                    source = ProgressSource(scheduleDb.source(), scheduleDb.length()),
                    group = eventCode,
                    newVersion = ScheduleDbVersion(1.toLong())
                )
            )
            .catch { IndeterminateProgress }
            .collect {}

        scheduleDb.delete()

        // Try to open the migrated database
        scheduleDatabaseManager.open(eventCode)
    }

    private suspend fun migrateAttendeeDb(folder: File, eventCode: String) {
        val prefs = preferenceHelper.prefsGlobal

        // Migrate generic attendee database
        run {
            val path = prefs.get("pref_db_version_path", null)
            // Both keys are cleared whether or not an import follows.
            prefs.remove("pref_db_version_path")
            prefs.remove("attendee_version_key")

            if (path != null && attendeeDatabaseManager.currentDatabase() == null) {
                // Try to migrate the old attendee database
                val attendeeDb = File(path)

                if (attendeeDb.exists()) {
                    val preference = secureStorage.getPreference(eventCode)
                    // The token is looked up under the SHA-256 of the exact path string.
                    val hashedPath = MathUtil.sha256(attendeeDb.path)
                    val token = preference.get(hashedPath, null)

                    // Remove database token
                    preference.remove(hashedPath)

                    // Without a token nothing is imported, though the token entry has already been
                    // removed.
                    if (token != null) {
                        // Import the old database
                        attendeeDatabaseManager
                            .submit(
                                DatabaseManager.Update.FullDatabase(
                                    source = ProgressSource(attendeeDb.source(), attendeeDb.length()),
                                    group = eventCode,
                                    newVersion = AttendeeDbVersion(Date(0)),
                                    password = token
                                )
                            )
                            .catch { IndeterminateProgress }
                            .collect {}

                        attendeeDb.delete()

                        // Try to open the migrated database
                        attendeeDatabaseManager.open(eventCode)
                    }
                }
            }
        }

        // Remove leftover attendee databases
        run {
            // For example, "ABC_attendees.sqlite3-journal" matches, and group 1 is "ABC".
            val pattern = Pattern.compile("(.+)_attendees\\.sqlite(\\d+).*")

            for (file in folder.listFiles().orEmpty()) {
                val matcher = pattern.matcher(file.name)

                if (matcher.find()) {
                    // This shadows the outer eventCode, so each file's token is removed from the
                    // preference of the event named in its file name.
                    val eventCode = matcher.group(1) ?: continue
                    val key = MathUtil.sha256(file.path)

                    // Remove database token
                    secureStorage.getPreference(eventCode).remove(key)

                    // Remove file
                    file.delete()
                }
            }
        }
    }
}
