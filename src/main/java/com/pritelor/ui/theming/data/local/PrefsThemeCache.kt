/*
 * Caches theme values as preference entries keyed by the theming prefix plus the ThemeKey string.
 * Writes go straight to the synchronous preference store. Reads scan all entries by prefix and
 * parse the key back into its parts.
 */
package com.pritelor.ui.theming.data.local

import com.pritelor.core.model.PreferenceHelper
import com.pritelor.ui.theming.data.model.ThemeKey

internal class PrefsThemeCache(
    private val preferenceHelper: PreferenceHelper
) : ThemeCache {
    override fun add(key: ThemeKey, value: String) {
        val preference = preferenceHelper.syncPreference
        preference.put(composePrefKey(key), value)
    }

    override fun addAll(values: Map<ThemeKey, String>) {
        val preference = preferenceHelper.syncPreference
        values.forEach { preference.put(composePrefKey(it.key), it.value) }
    }

    override fun get(key: ThemeKey): String? {
        return preferenceHelper.syncPreference.get(composePrefKey(key),null)
    }

    override fun getAll(feature: String?): Map<ThemeKey, String> {
        val preference = preferenceHelper.syncPreference
        return preference.allEntries
            .filterKeys { it.startsWith(if (feature == null) THEME_KEY_PREFIX else "$THEME_KEY_PREFIX$feature.") }
            .filterValues {
                it != null
            }.mapKeys { keyValue ->
                val keyComponents = keyValue.key.removePrefix(THEME_KEY_PREFIX).split(".")
                ThemeKey(
                    feature = keyComponents[0],
                    item = keyComponents[1],
                    type = keyComponents[2],
                    property = keyComponents[3]
                )
            }.mapValues { it.value.toString() }

    }

    override fun remove(key: ThemeKey) {
        preferenceHelper.syncPreference.remove(composePrefKey(key))
    }

    override fun removeAll() {
        val preference = preferenceHelper.syncPreference
        // Matching keys are collected into a list before any entry is removed.
        val themingPrefs = preference.allEntries.keys.filter {
            it.startsWith(THEME_KEY_PREFIX)
        }
        themingPrefs.forEach { preference.remove(it) }
    }

    private fun composePrefKey(themeKey: ThemeKey) = "$THEME_KEY_PREFIX$themeKey"


    companion object {
        const val THEME_KEY_PREFIX = "com.pritelor.ui.theming."
    }
}
