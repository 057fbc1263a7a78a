/*
 * Converts activity API responses to DTOs. Missing text becomes an empty string and a missing sort
 * order becomes 0. Start and stop times are parsed as ZonedDateTime, so a present but malformed
 * time string throws.
 */
package com.pritelor.library.feature.discover.data.model.attendeejourney

import java.time.ZonedDateTime

internal fun List<AttendeeJourneyActivityApiResponse>.toDTO() = map {
    AttendeeJourneyActivityDTO(
        id = it.id,
        title = it.title,
        subtitle = it.subtitle ?: "",
        sortOrder = it.sortOrder ?: 0,
        startTime = it.startTime?.let { ZonedDateTime.parse(it) },
        stopTime = it.stopTime?.let { ZonedDateTime.parse(it) },
        description = it.description ?: "",
        pictureUrl = it.pictureUrl ?: "",
        action = it.action.toDTO()
    )
}

/**
 * A null action still produces a DTO, with an empty title and link.
 */
private fun ActivityActionApiResponse?.toDTO() = ActivityActionDTO(
    title = this?.title ?: "",
    link = this?.link ?: "",
)
