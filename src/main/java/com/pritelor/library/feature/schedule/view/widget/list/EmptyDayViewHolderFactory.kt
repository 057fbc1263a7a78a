/*
 * Builds view holders for DefaultScheduleEmptyDayViewModel by inflating the empty-day row layout
 * and wrapping it in an EmptyDayViewHolder. Of the arguments to create, only the parent is used;
 * the formatter, action recycler, click callback and coroutine scope are ignored.
 */
package com.pritelor.library.feature.schedule.view.widget.list

import android.view.LayoutInflater
import android.view.ViewGroup
import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.view.model.DefaultScheduleEmptyDayViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import kotlinx.coroutines.CoroutineScope
import kotlin.reflect.KClass

class EmptyDayViewHolderFactory : ScheduleViewHolderFactory {
    /**
     * The only model class this factory claims.
     */
    override val viewModelClasses: List<KClass<DefaultScheduleEmptyDayViewModel>> =
        listOf(DefaultScheduleEmptyDayViewModel::class)

    override fun create(
        parent: ViewGroup,
        dateFormatter: ScheduleDateFormatter,
        actionViewRecycler: ActionViewRecycler,
        actionModelOnClick: ((actionModel: ActionModel) -> Unit)?,
        backgroundScope: CoroutineScope
    ): ScheduleViewHolder<out ScheduleViewModel> {
        // Inflating with attachToRoot false means the parent only supplies layout params, and the
        // caller adds the view itself.
        return EmptyDayViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.schedule_v2_empty_day_row, parent, false)
        )
    }
}
