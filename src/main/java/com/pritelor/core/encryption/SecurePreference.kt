package com.pritelor.core.encryption

import android.content.Context
import com.selbero.azimov.interfaces.Preference

/**
 * A named private preference store for secrets.
 *
 * The values are kept in plain [android.content.SharedPreferences] (app-private, not encrypted).
 */
class SecurePreference(context: Context, name: String) : Preference {

    private val prefs = context.getSharedPreferences("secure.$name", Context.MODE_PRIVATE)

    override fun contains(key: String): Boolean = prefs.contains(key)

    override fun get(key: String, defaultValue: String?): String? = prefs.getString(key, defaultValue)

    override fun get(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)

    override fun get(key: String, defaultValue: Int): Int = prefs.getInt(key, defaultValue)

    override fun get(key: String, defaultValue: Long): Long = prefs.getLong(key, defaultValue)

    override fun put(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    override fun put(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    override fun put(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    override fun put(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    override fun remove(key: String) = prefs.edit().remove(key).apply()

    override fun getSet(key: String, defValues: Set<String>?): Set<String>? = prefs.getStringSet(key, defValues)

    override fun putSet(key: String, value: Set<String>?) = prefs.edit().putStringSet(key, value).apply()

    override fun getAllEntries(): Map<String, *> = prefs.all

    override fun clearAll() = prefs.edit().clear().apply()
}
