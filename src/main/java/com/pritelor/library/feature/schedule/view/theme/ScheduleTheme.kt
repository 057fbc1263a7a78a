/*
 * Read-only contract for the Schedule module's colors, color state lists and drawables, filled by
 * loadResources; views read these members instead of the resources directly.
 */
package com.pritelor.library.feature.schedule.view.theme

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable

/**
 * Interface that provides access to theme colors and resources from the Schedule Kit module.
 */
interface ScheduleTheme {
    val daySelectorBackgroundColor: Int
    val daySelectorDividerColor: Int
    val daySelectorCellSelectedColor: Int
    val daySelectorDayOfMonthColorStateList: ColorStateList
    val daySelectorDayOfWeekColorStateList: ColorStateList
    /**
     * Nullable: the default implementation returns null when its template drawable has no constant
     * state.
     */
    val daySelectorIndicatorBackground: Drawable?
    val tabSelectedTextColor: Int
    val tabUnSelectedTextColor: Int
    val tabIndicatorColor: Int
    val tabBackgroundColor: Int
    val tabContainerBackgroundColor: Int
    val tabBorderColor: Int
    val emptyAgendaIconColor: Int
    val recommendedSessionBackgroundColors: IntArray
    /**
     * Declared var, unlike the other members, so callers can reassign it through this interface.
     */
    var featuredSessionBackgroundColors: IntArray
    val agendaGapsCellColor: Int
    val agendaGapsCellBorderColor: Int
    val agendaGapsTimeFontColor: Int
    val agendaGapsTitleFontColor: Int
    val agendaGapsSubtitleFontColor: Int
    val agendaGapsCellActionFontColor: Int
    val sectionHeaderBackgroundColor: Int
    val sectionHeaderBackgroundColorGradient: Int
    val sectionHeaderBackgroundColorGradientAngle: Int
    val sectionHeaderTextColor: Int
    val actionBarTextColor: Int
    val sessionTitleTextStyle: Int
    val sessionSubtitleTextStyle: Int
    val sessionThumbnailBgColor: Int

    /**
     * Call before reading any member. DefaultScheduleTheme leaves Int values at 0 and throws on
     * its lateinit members until this runs.
     */
    fun loadResources(context: Context)
}
