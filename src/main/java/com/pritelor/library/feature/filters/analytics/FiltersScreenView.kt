package com.pritelor.library.feature.filters.analytics

import com.pritelor.analytics2.domain.ScreenView
import com.selbero.azimov.pojo.Nav

/**
 * The filters screen's view, with the title of the list it filters
 */
class FiltersScreenView(private val nav: Nav, private val title: String) : ScreenView {
    override fun getName(): String = "filters"

    override fun getTitle(): String? = title

    override fun getPath(): String = nav.urlString(false)

    override fun getTraits(): Map<String, Any?> = mapOf("filter_id" to nav.getQueryString("filter_id"))
}
