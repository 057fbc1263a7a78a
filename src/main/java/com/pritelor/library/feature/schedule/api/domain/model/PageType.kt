package com.pritelor.library.feature.schedule.api.domain.model

/**
 * The kind of a schedule page; [urlType] names it in the schedule's link (`/schedule?page=my_agenda`)
 */
interface PageType {
    val urlType: String

    enum class Defaults(override val urlType: String) : PageType {
        SCHEDULE("schedule"),
        MY_AGENDA("my_agenda"),
    }
}
