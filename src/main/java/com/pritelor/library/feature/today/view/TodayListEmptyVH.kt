package com.pritelor.library.feature.today.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import com.pritelor.library.feature.schedule.view.widget.list.ScheduleDateFormatter
import com.pritelor.library.feature.schedule.view.widget.list.ScheduleViewHolder
import com.pritelor.library.feature.schedule.view.widget.list.ScheduleViewHolderFactory
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope

/**
 * The row of a Today section with nothing to show
 */
internal class TodayListEmptyVH(view: View) : ScheduleViewHolder<TodayListEmptyVM>(view) {
    private val title: TextView = view.findViewById(R.id.empty_title)

    override fun onBind(item: TodayListEmptyVM) {
        title.text = item.title
    }

    class Factory : ScheduleViewHolderFactory {
        override val viewModelClasses: List<KClass<TodayListEmptyVM>> = listOf(TodayListEmptyVM::class)

        override fun create(
            parent: ViewGroup,
            dateFormatter: ScheduleDateFormatter,
            actionViewRecycler: ActionViewRecycler,
            actionModelOnClick: ((ActionModel) -> Unit)?,
            backgroundScope: CoroutineScope
        ): ScheduleViewHolder<out ScheduleViewModel> =
            TodayListEmptyVH(LayoutInflater.from(parent.context).inflate(R.layout.today_empty_row, parent, false))
    }
}
