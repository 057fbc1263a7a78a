package com.pritelor.ui.theming.view

import com.pritelor.ui.theming.domain.ThemeForFeatureUseCase

import io.reactivex.Maybe
import io.reactivex.Observable

/**
 * Themes are resolved through the [ThemeForFeatureUseCase] which keeps a
 * reference to a [ThemeRepo]. For any request to resolve a [Theme] for
 * a given [feature] we wrap the underlying [Theme] to a [DefaultViewTheme]
 * and return it to the observable chain for later use.
 *
 * In case we couldn't find a [Theme] for the given [feature] we'd map
 * to a [BuildViewTheme] and propagate it further down in the pipeline.
 */
open class DefaultThemeResolver(
    private val themeForFeatureUseCase: ThemeForFeatureUseCase
) : ThemeResolver {

    override fun getTheme(feature: String?): Observable<ViewTheme> {
        // A null feature selects the packaged application theme; any non-null name goes through
        // the feature lookup.
        return feature?.let { resolveFeatureTheme(it) } ?: resolveApplicationTheme()
    }

    open fun resolveApplicationTheme(): Observable<ViewTheme> {
        return Observable.just(BuildViewTheme())
    }

    open fun resolveFeatureTheme(feature: String): Observable<ViewTheme> {
        return themeForFeatureUseCase
            .getTheme(feature)
            .map { DefaultViewTheme(it) as ViewTheme }
            .switchIfEmpty(Maybe.just(BuildViewTheme()))
            .toObservable()
    }

}
