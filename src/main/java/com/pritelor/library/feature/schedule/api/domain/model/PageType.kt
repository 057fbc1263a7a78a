package com.pritelor.library.feature.schedule.api.domain.model

/**
 * The kind of a schedule page
 */
interface PageType {
    enum class Defaults : PageType {
        SCHEDULE,
        MY_AGENDA,
    }
}
