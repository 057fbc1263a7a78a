package com.pritelor.library.feature.schedule.view.model

/**
 * The section of the items with no day (to be announced)
 */
object TbaSectionViewModel : ScheduleSectionViewModel {
    override val id: Any = "tba"
}
