/*
 * Supplies the filter screen's colors, color state lists and drawables, resolving each color once
 * at construction. Colors built with colorFromDbThenLocal can be replaced by a theme color named
 * after their resource, then by a shared filter-wide theme color, and otherwise come from the
 * bundled resource. The chip and checkbox state lists are rebuilt on every read from the stored
 * on/off colors. The drawable getters load fresh resources from the passed Context and tint them
 * with those colors. Many color properties are open, so a subclass can override a single color and
 * every getter that reads it picks up the change.
 */
package com.pritelor.library.feature.filters.view.theme

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.pritelor.library.feature.schedule.R
import com.selbero.azimov.model.Theme

open class DefaultFilterTheme(context: Context) : FilterTheme {

    /**
     * Shared filter-wide theme colors, looked up by name, and each may be null;
     * colorFromDbThenLocal treats a null fallback as absent and moves on to the local resource.
     */
    protected val primaryColorFromDb: Int? = Theme.getColor(context, "filters_primary_color", false)
    protected val secondaryColorFromDb: Int? = Theme.getColor(context, "filters_secondary_color", false)
    protected val tertiaryColorFromDb: Int? = Theme.getColor(context, "filters_secondary_color", false)
    protected val darkGrayColorFromDb: Int? = Theme.getColor(context, "filters_dark_gray", false)
    protected val lightGrayColorFromDb: Int? = Theme.getColor(context, "filters_light_gray", false)

    /**
     * Properties built with Theme.getColor on a resource id take no part in the named lookup,
     * while those built with colorFromDbThenLocal can be replaced by name.
     */
    override val backgroundColor = Theme.getColor(context, R.color.filters_background_color)
    /**
     * Example: for filters_close_button_color, a theme color named after that resource wins; if
     * there is none, primaryColorFromDb is used; if that is null too, the bundled resource color
     * is used.
     */
    override val closeButtonColor = colorFromDbThenLocal(
        context, R.color.filters_close_button_color, primaryColorFromDb
    )
    override val navbarTitleColor = Theme.getColor(context, R.color.filters_navbar_title_color)
    override val navbarResetColor = colorFromDbThenLocal(
        context, R.color.filters_reset_text_color, secondaryColorFromDb
    )
    override val sectionHeaderColor = Theme.getColor(context, R.color.filters_section_header_text_color)
    override val filterListItemTextColor = Theme.getColor(context, R.color.filters_list_item_text_color)
    override val timeSliderFontColor = Theme.getColor(context, R.color.filters_time_slider_font_color)
    override val chipCounterTextColor = colorFromDbThenLocal(
        context, R.color.filters_pill_count_text_color, secondaryColorFromDb
    )
    override val applyButtonBackgroundColor = Theme.getColor(context, R.color.filter_show_sessions_button_bg_color)
    override val expanderColorClosed = colorFromDbThenLocal(
        context, R.color.filters_expander_color_closed, lightGrayColorFromDb
    )
    override val expanderColorOpen = colorFromDbThenLocal(context, R.color.filters_expander_color_open, secondaryColorFromDb)

    /**
     * Declared as a var so a subclass can change it; getFilterButtonDrawable reads it at call
     * time.
     */
    @Deprecated("Unused - will be removed in the next major")
    protected open var filterButtonColor = Theme.getColor(context, R.color.filters_button_color)

    @Deprecated(
        "Unused - will be removed in the next major",
        ReplaceWith("filterButtonActiveColor", "com.pritelor.library.feature.filters.view.theme")
    )
    protected open var filterButtonOnColor = colorFromDbThenLocal(context, R.color.filter_icon_on_color, tertiaryColorFromDb)

    /**
     * These colors feed getTimeSliderThumbDrawable: the unselected pair styles the idle thumb, and
     * the selected color both fills and outlines the pressed thumb.
     */
    protected open val timeSliderUnselectedThumbColor = Theme.getColor(context, R.color.filters_slider_unselected_handle_color)
    protected open val timeSliderUnselectedThumbBorderColor = colorFromDbThenLocal(
        context, R.color.filters_handle_border_color, primaryColorFromDb
    )
    protected open val timeSliderSelectedThumbColor = Theme.getColor(context, R.color.filters_slider_selected_handle_color)
    /**
     * getTimeSliderTrackDrawable passes these as gradient colors, bottom first and then top.
     */
    protected open val timeSliderTrackColorTop = Theme.getColor(context, R.color.filters_slider_bg_top_color)
    protected open val timeSliderTrackColorBottom = Theme.getColor(context, R.color.filters_slider_bg_bottom_color)

    protected open val timeSliderRangeColor = colorFromDbThenLocal(
        context, R.color.filters_slider_selected_range_color, primaryColorFromDb
    )

    /**
     * Tints for the checked and unchecked states of the check-list item drawable.
     */
    protected open var checkListItemOnColor = colorFromDbThenLocal(context, R.color.filters_list_item_selected_color, secondaryColorFromDb)
    protected open var checkListItemOffColor = Theme.getColor(context, R.color.filters_list_item_unselected_color)

    /**
     * Chip on/off pairs are read each time chipBackground, chipBorder or chipText is accessed, so
     * changing these vars alters later lists but not lists already handed out.
     */
    protected open var chipBackgroundOnColor = colorFromDbThenLocal(
        context, R.color.filters_pill_selected_bg_color, secondaryColorFromDb
    )
    protected open var chipBackgroundOffColor = colorFromDbThenLocal(
        context, R.color.filters_pill_unselected_bg_color, secondaryColorFromDb
    )
    protected open var chipBorderOnColor = colorFromDbThenLocal(
        context, R.color.filters_pill_selected_border_color, secondaryColorFromDb
    )
    protected open var chipBorderOffColor = colorFromDbThenLocal(
        context, R.color.filters_pill_unselected_border_color, secondaryColorFromDb
    )
    protected open var chipTextOnColor = colorFromDbThenLocal(
        context, R.color.filters_pill_selected_text_color, secondaryColorFromDb
    )
    /**
     * Unselected chip text falls back on the shared dark gray, while the other chip colors fall
     * back on the secondary color.
     */
    protected open var chipTextOffColor = colorFromDbThenLocal(
        context, R.color.filters_pill_unselected_text_color, darkGrayColorFromDb
    )

    override val filterHeaderBackgroundColor = Theme.getColor(context, R.color.filters_section_header_background_color)

    /**
     * These come from the same resources as the check-list item colors but skip the named lookup
     * and fallback. As a result, selectAllColor can differ from checkListItemOnColor when a named
     * or secondary theme color is set.
     */
    private val checkboxCheckedColor = Theme.getColor(context, R.color.filters_list_item_selected_color)

    private val checkboxUncheckedColor = Theme.getColor(context, R.color.filters_list_item_unselected_color)

    /**
     * With a null fallback, each of these resolves to a theme color named after the resource, or
     * else to the resource itself.
     */
    override val filterButtonStrokeColor: Int = colorFromDbThenLocal(
        context,
        R.color.schedule_filters_button_stroke_color,
        null
    )

    override val filterButtonActiveColor: Int = colorFromDbThenLocal(
        context,
        R.color.schedule_filters_button_active_color,
        null
    )

    override val filterButtonTextColor: Int = colorFromDbThenLocal(
        context,
        R.color.schedule_filters_button_text_color,
        null
    )

    /**
     * Uses the same color as filterButtonTextColor, wrapped as a single-color list so every state
     * tints alike.
     */
    override val filterButtonIconColor: ColorStateList = ColorStateList.valueOf(
        colorFromDbThenLocal(
            context,
            R.color.schedule_filters_button_text_color,
            null
        )
    )

    override val filterContainerBackgroundColor: Int = Theme.getColor(
        context,
        R.color.schedule_tab_container_background_color
    )

    override val filterButtonBackgroundColor: Int = colorFromDbThenLocal(
        context,
        R.color.schedule_filters_button_background_color,
        null
    )

    /**
     * Built fresh on each read. ColorStateList takes the first state set that matches, so checked
     * views get the on color and all other views the off color.
     */
    override val chipBackground: ColorStateList get() {
        return ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf(-android.R.attr.state_checked)),
            intArrayOf(chipBackgroundOnColor, chipBackgroundOffColor)
        )
    }

    override val chipBorder: ColorStateList get() {
        return ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf(-android.R.attr.state_checked)),
            intArrayOf(chipBorderOnColor, chipBorderOffColor)
        )
    }

    override val chipText: ColorStateList get() {
        return ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf(-android.R.attr.state_checked)),
            intArrayOf(chipTextOnColor, chipTextOffColor)
        )
    }

    override val selectAllColor: ColorStateList get() {
        return ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf(-android.R.attr.state_checked)),
            intArrayOf(checkboxCheckedColor, checkboxUncheckedColor)
        )
    }

    @Deprecated(
        "Unused - will be removed in the next major",
        ReplaceWith("setFilterOffTheme(context,buttonView)", "com.pritelor.library.feature.filters.view.theme")
    )
    /**
     * Returns null when the icon resource cannot be loaded; otherwise the icon is tinted in place
     * with filterButtonColor through the tint extension.
     */
    override fun getFilterButtonDrawable(context: Context): Drawable? {
        return ContextCompat.getDrawable(context, R.drawable.ic_filter)?.apply {
            tint(filterButtonColor)
        }
    }

    @Deprecated(
        "Unused - will be removed in the next major",
        ReplaceWith("setFilterOnTheme(context,buttonView)", "com.pritelor.library.feature.filters.view.theme")
    )
    /**
     * Stacks the tinted base icon under the tinted highlight icon. If either one fails to load,
     * the method returns null instead of a partial layer.
     */
    override fun getFilterButtonOnDrawable(context: Context): Drawable? {
        val filterDrawable: Drawable? = getFilterButtonDrawable(context)

        val highlightDrawable = ContextCompat.getDrawable(context, R.drawable.ic_filter_on)?.apply {
            tint(filterButtonOnColor)
        }

        return if (filterDrawable == null || highlightDrawable == null) {
            null
        } else {
            LayerDrawable(arrayOf(getFilterButtonDrawable(context), highlightDrawable))
        }
    }

    override fun getTimeSliderThumbDrawable(context: Context): Drawable? {

        // mutate() gives each of the two thumbs its own state, so tinting one copy leaves the
        // other unchanged. The cast yields null if the resource is not a LayerDrawable, and
        // setStroke runs only when the outline layer is a GradientDrawable.
        val selectedThumbDrawable = (ContextCompat.getDrawable(context, R.drawable.filters_layer_list_time_slider_thumb)?.mutate() as? LayerDrawable)?.apply {
            (findDrawableByLayerId(R.id.thumb_outline) as? GradientDrawable)?.setStroke(1, timeSliderSelectedThumbColor)
            findDrawableByLayerId(R.id.thumb_fill)?.tint(timeSliderSelectedThumbColor)
        }

        val standardUnselectedThumbDrawable = (ContextCompat.getDrawable(context, R.drawable.filters_layer_list_time_slider_thumb)?.mutate() as? LayerDrawable)?.apply {
            (findDrawableByLayerId(R.id.thumb_outline) as? GradientDrawable)?.setStroke(1, timeSliderUnselectedThumbBorderColor)
            findDrawableByLayerId(R.id.thumb_fill)?.tint(timeSliderUnselectedThumbColor)
        }

        // Order matters: StateListDrawable picks the first matching entry, and the empty state set
        // matches everything, so the pressed entry must be added first.
        return StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_pressed), selectedThumbDrawable)
            addState(intArrayOf(), standardUnselectedThumbDrawable)
        }
    }

    override fun getTimeSliderTrackDrawable(context: Context): Drawable? {
        // The colors array sets a two-stop gradient in start-to-end order, here bottom color
        // first.
        val trackDrawable = ContextCompat.getDrawable(context, R.drawable.filters_shape_time_slider_track) as GradientDrawable
        trackDrawable.colors = intArrayOf(timeSliderTrackColorBottom, timeSliderTrackColorTop)

        return trackDrawable
    }

    override fun getTimeSliderRangeDrawable(context: Context): Drawable? {
        return ContextCompat.getDrawable(context, R.drawable.filters_shape_time_slider_range)?.let {
            // Wraps the drawable before tinting so that DrawableCompat.setTint takes effect
            // through the compat wrapper; the result is null when the resource is missing.
            DrawableCompat.wrap(it)?.apply {
                DrawableCompat.setTint(this, timeSliderRangeColor)
            }
        }
    }

    override fun getCheckListItemDrawable(context: Context): Drawable? {
        val onDrawable = ContextCompat.getDrawable(context, R.drawable.ic_checkmark_on)?.apply {
            this.setTint(checkListItemOnColor)
        }

        val offDrawable = ContextCompat.getDrawable(context, R.drawable.ic_checkmark_off)?.apply {
            this.setTint(checkListItemOffColor)
        }

        // A checked item shows the on checkmark; every other state falls through to the empty set
        // and shows the off checkmark.
        return StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_checked), onDrawable)
            addState(intArrayOf(), offDrawable)
        }
    }

    /**
     * Replaces the drawable's color filter with SRC_IN, which paints every visible pixel in the
     * given color while keeping the shape's alpha.
     */
    fun Drawable.tint(color: Int) {
        colorFilter = BlendModeColorFilter(color, BlendMode.SRC_IN)
    }
    /**
     * Swaps the view's whole background for the pressed resource; setFilterOffTheme sets the
     * not-pressed one, so together the two methods switch the button's look.
     */
    override fun setFilterOnTheme(filterView: View, activity: Activity) {
        filterView.background = ContextCompat.getDrawable(activity, R.drawable.filter_button_pressed_background)
    }

    override fun setFilterOffTheme(filterView: View, activity: Activity) {
        filterView.background = ContextCompat.getDrawable(activity, R.drawable.filter_button_not_pressed_background)
    }

    companion object {
        // Prefers a DB color named after the resource, then the given fallback, then the local resource.
        fun colorFromDbThenLocal(context: Context, colorResource: Int, fallback: Int?): Int {
            // Example: for R.color.filters_pill_unselected_text_color, the lookup uses that
            // resource's entry name. A theme color found under that name wins; otherwise the
            // fallback is used, and otherwise the resource color. Theme.getColor on the resource
            // id ends the chain, so the result is never null.
            val colorResourceName = Theme.getResourceEntryName(colorResource)

            return Theme.getColor(context, colorResourceName, false) ?: fallback
                ?: Theme.getColor(context, colorResource)
        }
    }
}
