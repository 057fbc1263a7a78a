package com.pritelor.library.feature.schedule.api.domain.model

/**
 * A page (tab) of the schedule: its items grouped into sections
 */
data class Page(
    val name: String,
    val items: Map<out SessionGroup, List<ScheduleItem>>,
    val pageType: PageType,
    val filterId: String?,
    val authState: AuthState,
)
