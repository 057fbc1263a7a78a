package com.pritelor.library.feature.schedule.view

import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionType
import com.pritelor.library.feature.schedule.api.domain.model.ScheduleItem
import com.pritelor.library.feature.schedule.view.model.ScheduleSectionViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleViewModel
import kotlin.reflect.KClass

/**
 * Turns a schedule item of [scheduleItemClass] into its row
 */
interface ScheduleItemViewModelTransformer<I : ScheduleItem, V : ScheduleViewModel> {
    val scheduleItemClass: KClass<I>

    fun transform(item: I, sectionViewModel: ScheduleSectionViewModel, actions: Map<ActionType, ActionModel>?): V
}
