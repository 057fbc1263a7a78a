package com.pritelor.library.feature.schedule.view

import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionType
import com.pritelor.library.feature.schedule.domain.model.DefaultScheduleGapItem
import com.pritelor.library.feature.schedule.view.model.DefaultScheduleGapViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleGapViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleSectionViewModel
import kotlin.reflect.KClass

/**
 * Turns a gap of My Agenda into its row
 */
open class GapViewModelTransformer : ScheduleItemViewModelTransformer<DefaultScheduleGapItem, ScheduleGapViewModel> {

    override val scheduleItemClass: KClass<DefaultScheduleGapItem> = DefaultScheduleGapItem::class

    override fun transform(
        item: DefaultScheduleGapItem,
        sectionViewModel: ScheduleSectionViewModel,
        actions: Map<ActionType, ActionModel>?,
    ): ScheduleGapViewModel = DefaultScheduleGapViewModel(item.id, item.day, item.timeStart, item.timeStop, item.sessionCount)
}
