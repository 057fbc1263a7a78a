/*
 * Turns a private-session schedule item into a DefaultScheduleSessionViewModel placed in the given
 * section. scheduleItemClass declares which item type this transformer accepts.
 */
package com.pritelor.library.feature.schedule.view

import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionType
import com.pritelor.library.feature.schedule.domain.model.DefaultSchedulePrivateSessionItem
import com.pritelor.library.feature.schedule.view.model.DefaultScheduleSessionViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleSectionViewModel
import com.pritelor.library.feature.schedule.view.model.TemporalItemViewModel
import kotlin.reflect.KClass

open class PrivateSessionViewModelTransformer : ScheduleItemViewModelTransformer<DefaultSchedulePrivateSessionItem, TemporalItemViewModel> {
    override val scheduleItemClass: KClass<DefaultSchedulePrivateSessionItem> = DefaultSchedulePrivateSessionItem::class

    override fun transform(
        item: DefaultSchedulePrivateSessionItem,
        sectionViewModel: ScheduleSectionViewModel,
        actions: Map<ActionType, ActionModel>?,
    ): TemporalItemViewModel {
        // Arguments are positional and follow the constructor's order. Null actions and null
        // extraData both become empty maps, so the view model never holds null for either. The
        // fifth argument is always false for private sessions.
        return DefaultScheduleSessionViewModel(
            item.id,
            item.name,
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
