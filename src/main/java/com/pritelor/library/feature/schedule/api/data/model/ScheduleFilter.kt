package com.pritelor.library.feature.schedule.api.data.model

/**
 * A schedule opened with the categories of the filter [filterId] already chosen
 */
data class ScheduleFilter(
    val filterId: String?,
    val categoryIds: List<String>?,
)
