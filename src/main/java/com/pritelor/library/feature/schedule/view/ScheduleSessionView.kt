package com.pritelor.library.feature.schedule.view

import android.database.Cursor
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.pritelor.actions.ActionComponent
import com.pritelor.actions.integration.domain.ActionsUseCase
import com.pritelor.library.feature.schedule.ScheduleAppComponent
import com.pritelor.library.feature.schedule.api.domain.model.TemporalScheduleItem
import com.pritelor.library.feature.schedule.config.ScheduleConfig
import com.pritelor.library.feature.schedule.domain.ScheduleSessionTransformer
import com.pritelor.library.feature.schedule.view.theme.ScheduleTheme
import com.pritelor.library.feature.schedule.view.widget.list.ScheduleDateFormatter
import com.selbero.azimov.R
import com.selbero.azimov.adapter.EventAdapter
import com.selbero.azimov.model.Event
import com.selbero.azimov.view.ViewHolder
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * The schedule's "schedule_cell" of the cursor lists (Product.getCustomEventAdapter): the event list's row, with
 * the session's time given by the schedule's date formatter, in the schedule's time zone
 */
open class ScheduleSessionView(
    activity: FragmentActivity,
    cursor: Cursor,
    itemClickListener: View.OnClickListener,
    actionComponent: ActionComponent,
    scheduleAppComponent: ScheduleAppComponent,
    config: ScheduleConfig,
    protected val dateFormatter: ScheduleDateFormatter,
    actionsUseCase: ActionsUseCase<TemporalScheduleItem>,
    transformer: ScheduleSessionTransformer,
    theme: ScheduleTheme
) : EventAdapter(activity, cursor, itemClickListener) {

    override fun setDatetime(event: Event, time_display: String?, viewHolder: ViewHolder) {
        val (time, description) = dateFormatter.formatSessionTime(event.timeStart().zoned(), event.timeStop().zoned())
        (viewHolder.getView(R.id.date) as? TextView)?.apply {
            text = time
            contentDescription = description
        }
    }

    private fun java.util.Date?.zoned(): ZonedDateTime? = this?.toInstant()?.atZone(ZoneId.systemDefault())
}
