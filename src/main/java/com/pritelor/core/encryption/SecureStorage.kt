package com.pritelor.core.encryption

import android.content.Context
import com.pritelor.core.AppComponent
import com.selbero.azimov.interfaces.Preference

/**
 * Keeps the app's secrets (database keys, session tokens) in [SecurePreference]s: one global,
 * one per event.
 */
class SecureStorage(private val context: Context) : AppComponent {

    /**
     * @return the preference shared by all events
     */
    fun getGlobalPreference(): Preference = getPreference(GLOBAL)

    /**
     * @param name the event code (or pid) of the preference
     */
    fun getPreference(name: String): Preference = SecurePreference(context, name)

    /**
     * Deletes all the values of the named preference
     */
    fun removePreference(name: String) = getPreference(name).clearAll()

    companion object {
        private const val GLOBAL = "global"
    }
}
