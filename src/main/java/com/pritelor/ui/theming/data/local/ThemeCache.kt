/*
 * Stores theme strings by ThemeKey, and can list them for one feature or for all features.
 */
package com.pritelor.ui.theming.data.local

import com.pritelor.ui.theming.data.model.ThemeKey

interface ThemeCache {
    fun getAll(feature: String? = null): Map<ThemeKey, String>
    fun get(key: ThemeKey): String?
    fun add(key: ThemeKey, value: String)
    fun addAll(values: Map<ThemeKey, String>)
    fun remove(key: ThemeKey)
    fun removeAll()
}
