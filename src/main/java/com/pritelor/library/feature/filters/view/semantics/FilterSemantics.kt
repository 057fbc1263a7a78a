/*
 * Supplies every label and spoken description the filters screen needs, read each time from
 * Settings.requireString using a key plus a bundled string resource id. Counted texts instead go
 * to the app context's resources.getQuantityString with a plural resource. No value is cached or
 * shared between members, so each access is one lookup. Every member is open, so a subclass can
 * replace any single text while inheriting the rest.
 */
package com.pritelor.library.feature.filters.view.semantics

import com.pritelor.library.feature.schedule.R
import com.selbero.azimov.Controller
import com.selbero.azimov.Settings

open class FilterSemantics {
    /**
     * A getter, not a stored field, so every read calls Settings.requireString again instead of
     * reusing the first result.
     */
    open val actionBarTitle: String
        get() = Settings.requireString("SEMANTICS_filters_title", R.string.SEMANTICS_filters_title)

    open val resetButton: String
        get() = Settings.requireString("SEMANTICS_filters_reset", R.string.SEMANTICS_filters_reset)

    @Deprecated("Unused - will be removed in the next major")
    open val menuItemTextNotApplied: String
        get() = Settings.requireString(
            "SEMANTICS_filters_menu_item_text_not_applied",
            R.string.SEMANTICS_filters_menu_item_text_not_applied
        )

    @Deprecated("Unused - will be removed in the next major")
    open val menuItemTextApplied: String
        get() = Settings.requireString(
            "SEMANTICS_filters_menu_item_text_applied",
            R.string.SEMANTICS_filters_menu_item_text_applied
        )

    /**
     * The quantity is passed twice, once to choose the plural form and once as the format
     * argument, so for 3 the plural rule picks its form and 3 is the number the string can print.
     */
    open fun applyButtonText(quantity: Int): String = Controller.getContext().resources.getQuantityString(
        R.plurals.SEMANTICS_filters_apply_button_text,
        quantity,
        quantity
    )

    /**
     * The flat label for the apply button, apart from the counted text that applyButtonText
     * builds.
     */
    open val applyButtonAllText: String
        get() = Settings.requireString(
            "SEMANTICS_filters_apply_button_text_all", R.string.SEMANTICS_filters_apply_button_text_all
        )

    /**
     * The other flat label for the apply button, held beside applyButtonAllText.
     */
    open val applyButtonNoneText: String
        get() = Settings.requireString(
            "SEMANTICS_filters_apply_button_text_none", R.string.SEMANTICS_filters_apply_button_text_none
        )

    open val errorStateTitle: String
        get() = Settings.requireString(
            "SEMANTICS_filters_empty_view_error_title", R.string.SEMANTICS_filters_empty_view_error_title
        )

    open val errorStateSubtitle: String
        get() = Settings.requireString(
            "SEMANTICS_filters_view_error_subtitle", R.string.SEMANTICS_filters_view_error_subtitle
        )

    open val temporalFilterSubTitle: String
        get() = Settings.requireString(
            "SEMANTICS_filters_temporal_filter_subtitle", R.string.SEMANTICS_filters_temporal_filter_subtitle
        )

    open val temporalFilterTimezone: String
        get() = Settings.requireString(
            "SEMANTICS_filters_temporal_filter_timezone", R.string.SEMANTICS_filters_temporal_filter_timezone
        )

    /**
     * Uses the same double quantity pattern as applyButtonText, with its own plural resource.
     */
    open fun selectedSubCountText(quantity: Int): String = Controller.getContext().resources.getQuantityString(
        R.plurals.SEMANTICS_filters_selected_subcount_text,
        quantity,
        quantity
    )

    /**
     * Takes the same count as selectedSubCountText but resolves a separate plural resource, so the
     * shown text and the description can differ.
     */
    open fun selectedSubCountDescription(quantity: Int): String = Controller.getContext().resources.getQuantityString(
        R.plurals.SEMANTICS_filters_selected_subcount_description,
        quantity,
        quantity
    )

    @Deprecated("Unused - will be removed in the next major")
    open val expandedDescription: String
        get() = Settings.requireString(
            "SEMANTICS_filters_expanded_description", R.string.SEMANTICS_filters_expanded_description
        )

    @Deprecated("Unused - will be removed in the next major")
    open val collapsedDescription: String
        get() = Settings.requireString(
            "SEMANTICS_filters_collapsed_description", R.string.SEMANTICS_filters_collapsed_description
        )

    /**
     * Unlike the deprecated expandedDescription and collapsedDescription, this pair is still in
     * use.
     */
    open val expandDescription: String
        get() = Settings.requireString(
            "SEMANTICS_filters_expand_description", R.string.SEMANTICS_filters_expand_description
        )

    open val collapseDescription: String
        get() = Settings.requireString(
            "SEMANTICS_filters_collapse_description", R.string.SEMANTICS_filters_collapse_description
        )

    /**
     * Its key and resource carry the schedulev2 prefix, unlike the plain filters keys in the rest
     * of this class.
     */
    open val selectAllTitle: String
        get() = Settings.requireString(
            "SEMANTICS_schedulev2_filters_select_all_title",
            R.string.SEMANTICS_schedulev2_filters_select_all_title
        )

    /**
     * Reads the schedule filters title key rather than one from the filters set.
     */
    open val filterButton: String
        get() = Settings.requireString(
            "SEMANTICS_schedule_filters_title", R.string.SEMANTICS_schedule_filters_title
        )
}
