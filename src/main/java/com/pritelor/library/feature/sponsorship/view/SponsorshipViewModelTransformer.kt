package com.pritelor.library.feature.sponsorship.view

import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionType
import com.pritelor.library.feature.schedule.view.ScheduleItemViewModelTransformer
import com.pritelor.library.feature.schedule.view.model.ScheduleSectionViewModel
import com.pritelor.library.feature.sponsorship.domain.SponsorshipItem
import com.pritelor.library.feature.sponsorship.view.model.SponsorshipViewModel
import kotlin.reflect.KClass

/**
 * Makes a sponsor banner's row, in the day of its section
 */
open class SponsorshipViewModelTransformer : ScheduleItemViewModelTransformer<SponsorshipItem, SponsorshipViewModel> {
    override val scheduleItemClass: KClass<SponsorshipItem> = SponsorshipItem::class

    override fun transform(
        item: SponsorshipItem,
        sectionViewModel: ScheduleSectionViewModel,
        actions: Map<ActionType, ActionModel>?,
    ): SponsorshipViewModel {
        return SponsorshipViewModel(item.id, item.pictureUrl, item.linkUrl, item.altText, sectionViewModel.day)
    }
}
