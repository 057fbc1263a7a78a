package com.pritelor.detail

import android.database.Cursor
import com.selbero.azimov.interfaces.DetailsSection
import com.selbero.azimov.interfaces.DetailsView
import com.selbero.azimov.model.DataObject

/**
 * The providers of the detail sections, by section key (the style of the details display rows)
 */
open class DetailSectionProviderFactory {

    private val providers = mutableMapOf<String, (Cursor, DetailsView, DataObject) -> DetailsSection>()

    operator fun set(key: String, provider: (Cursor, DetailsView, DataObject) -> DetailsSection) {
        providers[key] = provider
    }

    /**
     * @return the provider of the style's sections, or null if no module provides it
     */
    operator fun get(key: String): ((Cursor, DetailsView, DataObject) -> DetailsSection)? = providers[key]
}
