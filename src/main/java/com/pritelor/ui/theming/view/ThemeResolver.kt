package com.pritelor.ui.theming.view

import io.reactivex.Observable

/**
 * Main entry point to get a [ViewTheme], optionally for a given feature.
 * Without a feature the application theme is resolved.
 */
interface ThemeResolver {

    /**
     * The default null resolves the application theme; a feature name resolves that feature's
     * theme, or falls back to the packaged one.
     */
    fun getTheme(feature: String? = null): Observable<ViewTheme>

}
