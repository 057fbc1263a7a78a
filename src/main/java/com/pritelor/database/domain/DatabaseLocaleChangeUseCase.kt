package com.pritelor.database.domain

import android.content.ComponentCallbacks
import android.content.res.Configuration
import com.pritelor.database.data.DatabaseManager
import com.selbero.azimov.interfaces.Preference
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * Fetches the database of the open group again when the device language changes,
 * as the database is made for one language.
 *
 * @param scope the scope the update is started on
 * @param preference keeps the language of the database
 * @param databaseManager the [DatabaseManager] of the database
 * @param databaseUpdateUseCase the use case that updates the database
 */
class DatabaseLocaleChangeUseCase(
    private val scope: CoroutineScope,
    private val preference: Preference,
    private val databaseManager: DatabaseManager,
    private val databaseUpdateUseCase: DatabaseUpdateUseCase
) : ComponentCallbacks {

    init {
        preference.put(PREF_DATABASE_LANGUAGE, preference.get(PREF_DATABASE_LANGUAGE, Locale.getDefault().language))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        val language = Locale.getDefault().language
        val previous = preference.get(PREF_DATABASE_LANGUAGE, language)
        preference.put(PREF_DATABASE_LANGUAGE, language)

        val group = databaseManager.currentDatabase()?.group
        if (previous != language && group != null) {
            scope.launch {
                databaseUpdateUseCase.updateDatabase(DatabaseUpdateUseCase.Request(group, forceCheck = true)).collect()
            }
        }
    }

    override fun onLowMemory() {}

    companion object {
        private const val PREF_DATABASE_LANGUAGE = "database_language"
    }
}
