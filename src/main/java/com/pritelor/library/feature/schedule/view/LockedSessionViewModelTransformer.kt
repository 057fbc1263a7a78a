package com.pritelor.library.feature.schedule.view

import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionType
import com.pritelor.library.feature.schedule.domain.model.DefaultScheduleLockedSessionItem
import com.pritelor.library.feature.schedule.view.model.DefaultScheduleSessionViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleSectionViewModel
import com.pritelor.library.feature.schedule.view.model.TemporalItemViewModel
import kotlin.reflect.KClass

/**
 * Makes the row of a locked session: shown like a session, but not favouritable
 */
open class LockedSessionViewModelTransformer : ScheduleItemViewModelTransformer<DefaultScheduleLockedSessionItem, TemporalItemViewModel> {
    override val scheduleItemClass: KClass<DefaultScheduleLockedSessionItem> = DefaultScheduleLockedSessionItem::class

    override fun transform(
        item: DefaultScheduleLockedSessionItem,
        sectionViewModel: ScheduleSectionViewModel,
        actions: Map<ActionType, ActionModel>?,
    ): TemporalItemViewModel {
        return DefaultScheduleSessionViewModel(
            item.id,
            item.title,
            item.timeStart,
            item.timeStop,
            false,
            item.venue,
            actions ?: mapOf(),
            sectionViewModel,
            item.extraData ?: mapOf(),
            item.pictureUrl,
            item.subtitle,
            item.timeDisplay,
        )
    }
}
