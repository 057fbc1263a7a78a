/*
 * Supplies the schedule filter screen's texts to the shared filter UI. The title and the all/none
 * apply labels are read through Settings.requireString with a settings key and a string resource.
 * They are getters, so each read looks the text up again. The counted apply label is a plural
 * resource resolved with the Controller context.
 */
package com.pritelor.library.feature.schedule.filters

import com.pritelor.library.feature.filters.view.semantics.FilterSemantics
import com.pritelor.library.feature.schedule.R
import com.selbero.azimov.Controller
import com.selbero.azimov.Settings

class ScheduleFilterSemantics : FilterSemantics() {

    override val actionBarTitle: String get() =
            Settings.requireString(
                    "SEMANTICS_schedulev2_filters_title",
                    R.string.SEMANTICS_schedulev2_filters_title)

    /**
     * Quantity is passed twice: once to choose the plural form and once as the format argument, so
     * in English 1 picks the "one" form and 3 picks "other" with 3 filled in.
     */
    override fun applyButtonText(quantity: Int): String = Controller.getContext().resources.getQuantityString(
            R.plurals.SEMANTICS_schedulev2_filters_apply_button_text,
            quantity,
            quantity)

    override val applyButtonAllText: String get() =
            Settings.requireString(
                    "SEMANTICS_schedulev2_filters_apply_button_text_all",
                    R.string.SEMANTICS_schedulev2_filters_apply_button_text_all)

    override val applyButtonNoneText: String get() =
            Settings.requireString(
                    "SEMANTICS_schedulev2_filters_apply_button_text_none",
                    R.string.SEMANTICS_schedulev2_filters_apply_button_text_none)
}
