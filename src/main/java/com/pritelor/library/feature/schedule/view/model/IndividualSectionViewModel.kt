package com.pritelor.library.feature.schedule.view.model

import com.pritelor.library.feature.schedule.domain.model.IndividualSessionGroup

/**
 * The section of one item, shown without a title
 */
data class IndividualSectionViewModel(val sessionGroup: IndividualSessionGroup) : ScheduleSectionViewModel {
    override val id: Any = sessionGroup
}
