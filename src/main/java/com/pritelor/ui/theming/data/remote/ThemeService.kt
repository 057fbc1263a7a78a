/*
 * Contract for fetching one feature's theme, optionally passing a previous version hash.
 */
package com.pritelor.ui.theming.data.remote

import io.reactivex.Maybe

interface ThemeService {

    fun getTheme(feature: String, versionHash: String?): Maybe<ThemeServiceResult>
}
