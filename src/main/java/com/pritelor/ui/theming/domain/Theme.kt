package com.pritelor.ui.theming.domain

import com.pritelor.ui.theming.data.ThemeRepo
import com.pritelor.ui.theming.data.model.ThemeKey

import io.reactivex.Maybe

/**
 * Generic tenant theming definition.
 */
interface Theme {

    /**
     * Whether the theme has any theming items available.
     */
    fun isEmpty(): Boolean

    /**
     * Resolve the theme. [Theme] is the central "data-bag" in this
     * regard and keeps a reference to any theming items.
     *
     * Note that once the theme has been resolved, ie returns a
     * [Theme] with the items present in the given repo, all items
     * will be rendered static and changes to the repo will have no
     * effect.
     */
    fun resolve(repo: ThemeRepo): Maybe<Theme>

    /**
     * Whether a given [ThemeKey] is present in this [Theme].
     */
    fun contains(themeKey: ThemeKey): Boolean

    /**
     * Get the value for a [ThemeKey]. May not be available if
     * [contains] would return false.
     */
    fun <T: Any?> get(themeKey: ThemeKey): T?

}
