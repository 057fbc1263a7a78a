/*
 * Outcome of a theme fetch: no change, new values keyed by ThemeKey with their version hash, or a
 * failure cause.
 */
package com.pritelor.ui.theming.data.remote

import com.pritelor.ui.theming.data.model.ThemeKey

sealed class ThemeServiceResult {

    object NoChange : ThemeServiceResult()
    data class Success(val themeValues: Map<ThemeKey, String>, val versionHash: String) : ThemeServiceResult()
    data class Error(val reason: Throwable) : ThemeServiceResult()

}
