/*
 * Declares what a filter screen needs from a theme: fixed colors, state lists keyed on the checked
 * state, and drawables built from a given Context. The drawable getters are nullable, so callers
 * must handle a missing drawable. setFilterOnTheme and setFilterOffTheme change the given view
 * directly instead of returning a value.
 */
package com.pritelor.library.feature.filters.view.theme

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View

interface FilterTheme {

    val backgroundColor: Int
    val closeButtonColor: Int
    val navbarTitleColor: Int
    val navbarResetColor: Int
    val sectionHeaderColor: Int
    val filterListItemTextColor: Int
    val timeSliderFontColor: Int
    val chipCounterTextColor: Int
    val applyButtonBackgroundColor: Int
    val expanderColorClosed: Int
    val expanderColorOpen: Int
    val filterHeaderBackgroundColor: Int
    val filterButtonStrokeColor: Int
    val filterButtonActiveColor: Int
    val filterButtonTextColor: Int
    val filterButtonIconColor: ColorStateList
    val filterContainerBackgroundColor: Int
    val filterButtonBackgroundColor: Int

    /**
     * Each list maps the checked state to one color and every other state to a second color.
     */
    val chipBackground: ColorStateList
    val chipBorder: ColorStateList
    val chipText: ColorStateList
    val selectAllColor: ColorStateList

    fun getFilterButtonDrawable(context: Context) : Drawable?

    fun getFilterButtonOnDrawable(context: Context): Drawable?

    fun getTimeSliderThumbDrawable(context: Context): Drawable?
    fun getTimeSliderTrackDrawable(context: Context): Drawable?
    fun getTimeSliderRangeDrawable(context: Context): Drawable?

    fun getCheckListItemDrawable(context: Context): Drawable?

    fun setFilterOnTheme(filterView: View, activity: Activity)

    fun setFilterOffTheme(filterView: View, activity: Activity)
}
