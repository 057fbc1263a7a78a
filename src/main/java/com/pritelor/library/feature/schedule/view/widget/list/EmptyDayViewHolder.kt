/*
 * Holds an empty-day schedule row and copies the title and subtitle of its view model into two
 * text views on each bind.
 */
package com.pritelor.library.feature.schedule.view.widget.list

import android.view.View
import android.widget.TextView
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.view.model.ScheduleEmptyDayViewModel

open class EmptyDayViewHolder(itemView: View) : ScheduleViewHolder<ScheduleEmptyDayViewModel>(itemView) {
    /**
     * The views are looked up once, at construction, so the inflated layout must contain both ids.
     */
    protected open val title: TextView = itemView.findViewById<TextView>(R.id.tv_empty_day_title)
    protected open val subtitle: TextView = itemView.findViewById<TextView>(R.id.tv_empty_day_subtitle)

    override fun onBind(item: ScheduleEmptyDayViewModel) {
        title.setText(item.title)
        subtitle.setText(item.subtitle)
    }
}
