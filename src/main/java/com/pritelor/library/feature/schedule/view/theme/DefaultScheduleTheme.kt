/*
 * Builds the Schedule module's colors, color state lists and day-indicator drawable in one pass of
 * loadResources. Each value is read through the Theme lookups and stored in a mutable property
 * that views read through ScheduleTheme. Many colors go through colorFromDbThenLocal, which tries
 * a name-based lookup first, then a shared fallback color, then the packaged color resource. The
 * protected fields hold intermediate colors used to assemble the two ColorStateList values. Until
 * loadResources runs, Int properties hold 0 and the arrays are empty, and reading a lateinit
 * property throws UninitializedPropertyAccessException.
 */
package com.pritelor.library.feature.schedule.view.theme

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import androidx.annotation.ColorRes
import com.pritelor.library.feature.schedule.R
import com.selbero.azimov.model.Theme

/**
 * Default theme implementation for the Schedule module
 */
open class DefaultScheduleTheme : ScheduleTheme {
    // Day selector
    override var daySelectorBackgroundColor: Int = 0
    override var daySelectorDividerColor: Int = 0
    /**
     * Protected so subclasses can read or replace these intermediate colors; they feed the state
     * lists built in loadResources and are not exposed through ScheduleTheme.
     */
    protected var daySelectorCellUnselectedColor: Int = 0
    protected var daySelectorCellUnavailableColor: Int = 0
    override var daySelectorCellSelectedColor: Int = 0
    protected var daySelectorCellSelectedDateNumberColor: Int = 0
    override lateinit var daySelectorDayOfMonthColorStateList: ColorStateList
    override lateinit var daySelectorDayOfWeekColorStateList: ColorStateList
    /**
     * Template for the indicator, kept non-public so the public getter can hand out copies instead
     * of this instance.
     */
    protected lateinit var daySelectorIndicatorBackgroundLocal: Drawable

    /**
     * Each read builds a new Drawable from the template's constant state, so a view that changes
     * the bounds, state or alpha of its copy does not affect other views. Returns null if the
     * template has no constant state, and throws if read before loadResources.
     */
    override val daySelectorIndicatorBackground: Drawable?
        get() = daySelectorIndicatorBackgroundLocal.constantState?.newDrawable()

    // Schedule tab bar
    override var tabSelectedTextColor: Int = 0
    override var tabUnSelectedTextColor: Int = 0
    override var tabIndicatorColor: Int = 0
    override var tabBackgroundColor: Int = 0
    override var tabContainerBackgroundColor: Int = 0
    override var tabBorderColor: Int = 0

    // Empty agenda
    override var emptyAgendaIconColor: Int = 0

    // Other
    override var recommendedSessionBackgroundColors = intArrayOf()
    override var featuredSessionBackgroundColors = intArrayOf()
    override var agendaGapsCellColor: Int = 0
    override var agendaGapsCellBorderColor: Int = 0
    override var agendaGapsTimeFontColor: Int = 0
    override var agendaGapsTitleFontColor: Int = 0
    override var agendaGapsSubtitleFontColor: Int = 0
    override var agendaGapsCellActionFontColor: Int = 0
    override var sectionHeaderBackgroundColor: Int = 0
    override var sectionHeaderBackgroundColorGradient: Int = 0
    override var sectionHeaderBackgroundColorGradientAngle: Int = 0
    override var sectionHeaderTextColor: Int = 0
    override var actionBarTextColor: Int = 0
    override var sessionTitleTextStyle: Int = 0
    override var sessionSubtitleTextStyle: Int = 0
    override var sessionThumbnailBgColor: Int = 0


    /**
     * Must run before any lateinit property or the indicator is read. Calling it again recomputes
     * every value and replaces both state lists and the indicator template.
     */
    override fun loadResources(context: Context) {
        // DAY SELECTOR
        val localFallback = Theme.getColor(context, "schedule_v2_primary_color", false)
        val remoteFallback = Theme.getColor(context, "schedule_v2_secondary_color", false)
        daySelectorBackgroundColor = Theme.getColor(context, R.color.schedule_v2_calendar_bg_color)

        // Calendar text
        daySelectorCellUnselectedColor = colorFromDbThenLocal(context, R.color.schedule_v2_calendar_unselected_day_text_color, remoteFallback)
        daySelectorCellUnavailableColor = Theme.getColor(context, R.color.schedule_v2_calendar_unavailable_text_color)

        // Calendar selected state: color, text and image
        daySelectorCellSelectedColor =
            colorFromDbThenLocal(context, R.color.schedule_v2_calendar_selected_day_color, remoteFallback)
        daySelectorCellSelectedDateNumberColor =
            Theme.getColor(context, R.color.schedule_v2_calendar_selected_day_text_color)
        daySelectorDividerColor = Theme.getColor(context, R.color.schedule_v2_calendar_divider_color)

        // Color for tabs.
        tabSelectedTextColor = colorFromDbThenLocal(context, R.color.schedule_tab_selected_text_color, remoteFallback)
        tabUnSelectedTextColor = Theme.getColor(context, R.color.schedule_tab_unselected_text_color)
        tabIndicatorColor = colorFromDbThenLocal(context, R.color.schedule_tab_selected_background_color, remoteFallback)
        tabBackgroundColor = Theme.getColor(context, R.color.schedule_tab_unselected_background_color)
        tabContainerBackgroundColor = Theme.getColor(context, R.color.schedule_tab_container_background_color)
        tabBorderColor = Theme.getColor(context, R.color.schedule_tab_border_color)

        // Empty agenda page.
        emptyAgendaIconColor =
            colorFromDbThenLocal(context, R.color.schedule_v2_empty_page_image_tint_color, localFallback)

        // Depends on daySelectorCellSelectedColor being set above; moving this before that
        // assignment would tint with 0. A missing image becomes a transparent drawable, so the
        // state list always has a drawable to add.
        val imageDrawable = Theme.getDrawable("schedule_v2_day_pager_selected", true)?.apply {
            setTint(daySelectorCellSelectedColor)
        } ?: ColorDrawable(Color.TRANSPARENT)

        // Create indicator from image.
        daySelectorIndicatorBackgroundLocal = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_selected), imageDrawable)
        }

        // ColorStateList picks the first row whose spec matches, so the order sets priority: a
        // cell that is both selected and today gets the selected color. Every state set either has
        // or lacks state_enabled, so row two or row four catches any cell the earlier rows miss.
        daySelectorDayOfWeekColorStateList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(R.attr.state_today),
                intArrayOf(android.R.attr.state_enabled)
            ),
            intArrayOf(
                daySelectorCellSelectedColor,
                daySelectorCellUnavailableColor,
                daySelectorCellSelectedColor,
                daySelectorCellUnselectedColor
            )
        )

        // Uses the same row order as the day-of-week list. A selected cell's number uses the
        // selected-date-number color, while today's unselected cell uses the selected-cell color.
        daySelectorDayOfMonthColorStateList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(R.attr.state_today),
                intArrayOf(android.R.attr.state_enabled)
            ),
            intArrayOf(
                daySelectorCellSelectedDateNumberColor,
                daySelectorCellUnavailableColor,
                daySelectorCellSelectedColor,
                daySelectorCellUnselectedColor
            )
        )

        // Session card background colors
        recommendedSessionBackgroundColors = intArrayOf(
            colorFromDbThenLocal(context, R.color.schedule_v2_recommended_session_card_bg_color, localFallback),
            colorFromDbThenLocal(
                context,
                R.color.schedule_v2_recommended_session_card_bg_color_gradient,
                localFallback
            )
        )

        featuredSessionBackgroundColors = intArrayOf(
            colorFromDbThenLocal(context, R.color.schedule_v2_featured_session_card_bg_color, localFallback),
            colorFromDbThenLocal(context, R.color.schedule_v2_featured_session_card_bg_color_gradient, localFallback)
        )

        agendaGapsCellColor = colorFromDbThenLocal(context, R.color.agenda_gap_cell_color, remoteFallback)
        agendaGapsCellBorderColor = colorFromDbThenLocal(context, R.color.agenda_gap_cell_border_color, remoteFallback)
        agendaGapsTimeFontColor = Theme.getColor(context, R.color.agenda_gap_time_font_color)
        agendaGapsTitleFontColor = Theme.getColor(context, R.color.agenda_gap_title_font_color)
        agendaGapsSubtitleFontColor = Theme.getColor(context, R.color.agenda_gap_subtitle_font_color)
        agendaGapsCellActionFontColor = Theme.getColor(context, R.color.agenda_gap_cell_action_font_color)
        sectionHeaderBackgroundColor = Theme.getColor(context, R.color.schedule_v2_section_header_bg_color)
        sectionHeaderBackgroundColorGradient = Theme.getColor(context, R.color.schedule_v2_section_header_bg_color_gradient)
        // Uses the name-and-resource form of Theme lookup, unlike the color calls that take a
        // context.
        sectionHeaderBackgroundColorGradientAngle = Theme.getDimensionInt("schedule_v2_section_header_bg_color_gradient_angle", R.integer.schedule_v2_section_header_bg_color_gradient_angle)
        sectionHeaderTextColor = Theme.getColor(context, R.color.schedule_v2_section_header_text_color)
        sessionTitleTextStyle = Theme.getDimensionIntRes(R.integer.schedule_v2_session_title_text_style)
        sessionSubtitleTextStyle = Theme.getDimensionIntRes(R.integer.schedule_v2_session_subtitle_text_style)
        actionBarTextColor = Theme.getColor(context, com.selbero.azimov.R.color.actionbar_textColor)
        sessionThumbnailBgColor = Theme.getColor(context, "schedule_v2_session_thumbnail_bg_color", true)
    }

    /**
     * Returns the first non-null of three values: the Theme color looked up by this resource's
     * entry name, then the caller's fallback, then the resource's own color. Because a non-null
     * fallback always wins over the resource, only a null fallback reaches the packaged color.
     * Subclasses can override this to change the order.
     */
    protected open fun colorFromDbThenLocal(context: Context, @ColorRes colorRes: Int, fallback: Int?): Int {
        val colorResName = Theme.getResourceEntryName(colorRes)
        return Theme.getColor(context, colorResName, false) ?: fallback ?: Theme.getColor(context, colorRes)
    }
}
