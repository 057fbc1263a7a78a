/*
 * Converts a DefaultScheduleSessionItem into a DefaultScheduleSessionViewModel by copying its
 * fields and linking it to the section it appears under.
 */
package com.pritelor.library.feature.schedule.view

import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionType
import com.pritelor.library.feature.schedule.domain.model.DefaultScheduleSessionItem
import com.pritelor.library.feature.schedule.view.model.DefaultScheduleSessionViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleSectionViewModel
import com.pritelor.library.feature.schedule.view.model.TemporalItemViewModel
import kotlin.reflect.KClass

/**
 * Provides a basic transform of schedule session items
 */
open class SessionViewModelTransformer : ScheduleItemViewModelTransformer<DefaultScheduleSessionItem, TemporalItemViewModel> {

    /**
     * ScheduleViewModelTransformer registers this under the exact class, so only items whose
     * runtime class is DefaultScheduleSessionItem reach transform.
     */
    override val scheduleItemClass: KClass<DefaultScheduleSessionItem> = DefaultScheduleSessionItem::class

    override fun transform(item: DefaultScheduleSessionItem, sectionViewModel: ScheduleSectionViewModel,
                           actions: Map<ActionType, ActionModel>?): TemporalItemViewModel {
        // Null actions and null extraData both become empty maps, so the view model never holds
        // null for them; empty is always false, marking this as a real session row.
        return DefaultScheduleSessionViewModel(
                id = item.id,
                name = item.name,
                subname = item.subtitle,
                timeStart = item.timeStart,
                timeStop = item.timeStop,
                empty = false,
                venue = item.venue,
                timeDisplay = item.timeDisplay,
                //Empty map, its important!
                actions = actions ?: mapOf(),
                extraData = item.extraData ?: mapOf(),
                imageUrl = item.pictureUrl,
                sectionViewModel = sectionViewModel)
    }

}
