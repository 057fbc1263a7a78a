package com.pritelor.library.feature.schedule.view.widget.empty

import com.pritelor.library.feature.schedule.api.domain.model.PageType
import com.selbero.azimov.view.emptyview.EmptyView

/**
 * The type may be null, and onLogin defaults to null for pages without a login state.
 */
interface ScheduleEmptyViewBuilder {

    /**
     * Builds the empty view for the page type
     * @param type [PageType] for which we are building/preparing the empty view
     * @param emptyView [EmptyView] that we are configuring
     * @param onLogin OnLogin lambda for empty states that support login
     */
    fun buildEmptyView(type: PageType?, emptyView: EmptyView, onLogin: (() -> Unit)? = null)
}
