package com.pritelor.library.feature.filters

import com.pritelor.core.AppComponent

/**
 * The app's filters: the registry of every filtered list's filters
 */
open class FiltersAppComponent : AppComponent {
    open val registry: FilterRegistry = FilterRegistry()
}
