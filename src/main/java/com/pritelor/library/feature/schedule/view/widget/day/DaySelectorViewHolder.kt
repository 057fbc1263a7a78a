/*
 * Binds one day column: its week-day and month-day texts, today highlighting, enabled state and
 * spoken description. The adapter sets today and itemView.isSelected before onBind runs, and
 * onBind reads both.
 */
package com.pritelor.library.feature.schedule.view.widget.day

import android.view.View
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.view.model.EventDayViewModel
import com.pritelor.library.feature.schedule.view.theme.ScheduleTheme
import com.pritelor.mvi.view.MviListViewHolder
import java.time.ZonedDateTime

/**
 * Represents the view holder for a day selector column item
 */
internal open class DaySelectorViewHolder(
        itemView: View,
        protected open var dateFormatter: DaySelectorDateFormatter): MviListViewHolder<EventDayViewModel>(itemView) {
    /**
     * Both ids must exist in the inflated layout as TodayTextView, or construction fails.
     */
    protected open val monthDayText: TodayTextView = itemView.findViewById(R.id.tv_day_of_month)
    protected open val weekDayText: TodayTextView = itemView.findViewById(R.id.tv_day_of_week)

    var today: ZonedDateTime? = null

    /**
     * Called once when the holder is created; the color state lists let the text colors follow the
     * view's state.
     */
    fun applyTheme(theme: ScheduleTheme) {
        monthDayText.background = theme.daySelectorIndicatorBackground
        weekDayText.setTextColor(theme.daySelectorDayOfWeekColorStateList)
        monthDayText.setTextColor(theme.daySelectorDayOfMonthColorStateList)
    }

    override fun onBind(item: EventDayViewModel) {
        // Days without sessions are disabled.
        itemView.isEnabled = item.hasSessions

        // Exact ZonedDateTime equality, so the time and zone must also match today for the
        // highlight.
        val isToday = (item.day == today)
        val selectedText = if (itemView.isSelected) " - selected" else "" // TODO: L18N
        weekDayText.isToday = isToday
        monthDayText.isToday = isToday


        weekDayText.text = dateFormatter.formatWeekDay(item.day)
        weekDayText.contentDescription = dateFormatter.formatWeekDay(item.day)
        monthDayText.text = dateFormatter.formatMonthDay(item.day)
        monthDayText.contentDescription = dateFormatter.formatMonthDay(item.day)

        // The full spoken description, or the today variant of it, is followed by the selection
        // suffix.
        itemView.contentDescription = if (isToday) {
            dateFormatter.formatContentDescriptionToday(item.day)
        } else {
            dateFormatter.formatContentDescription(item.day)
        } + selectedText
    }
}
