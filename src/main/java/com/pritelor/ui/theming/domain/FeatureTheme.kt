/*
 * Holds one feature's theming values: resolve copies the repo's values for that feature into a
 * private map, and the lookups read only that map.
 */
package com.pritelor.ui.theming.domain

import com.pritelor.ui.theming.data.ThemeRepo
import com.pritelor.ui.theming.data.model.ThemeKey

import io.reactivex.Maybe

/**
 * Default implementation to resolve a [Theme] for a specific
 * feature.
 */
class FeatureTheme(val feature: String) : Theme {

    private val themeMap = mutableMapOf<ThemeKey, Any?>()

    override fun isEmpty() = themeMap.isEmpty()

    override fun contains(themeKey: ThemeKey) = themeMap.containsKey(themeKey)

    override fun <T : Any?> get(themeKey: ThemeKey): T? {
        @Suppress("UNCHECKED_CAST")
        return themeMap[themeKey] as T
    }

    override fun resolve(repo: ThemeRepo): Maybe<Theme> {
        return repo
            .getTheme(feature)
            .map { themeMap.putAll(it); return@map this }
    }

}
