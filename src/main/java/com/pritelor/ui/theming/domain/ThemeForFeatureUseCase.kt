package com.pritelor.ui.theming.domain

import com.pritelor.ui.theming.data.ThemeRepo

import io.reactivex.Maybe

/**
 * Resolve a [Theme] for a [feature]. Themes are expected to be present in the
 * [ThemeRepo]; empty themes are filtered out.
 * Note that the resolved theme is static in nature. Changes after the
 * resolution process won't have an effect in any theming.
 */
open class ThemeForFeatureUseCase(private val repo: ThemeRepo) {

    open fun getTheme(feature: String): Maybe<Theme> {
        // A fresh FeatureTheme per call keeps values from leaking between features; a theme
        // without items completes empty instead of emitting.
        return FeatureTheme(feature).resolve(repo).filter { it.isEmpty().not() }
    }

}
