/*
 * Holds one attendee journey activity with parsed ZonedDateTime start and stop times and a status
 * that defaults to INCOMPLETE.
 */
package com.pritelor.library.feature.discover.data.model.attendeejourney

import java.time.ZonedDateTime

data class AttendeeJourneyActivityDTO(
        val id: String,
        val title: String,
        val subtitle: String,
        val sortOrder: Int,
        val startTime: ZonedDateTime? = null,
        val stopTime: ZonedDateTime? = null,
        val description: String,
        val pictureUrl: String? = null,
        val action: ActivityActionDTO? = null,
        val statusDTO: ActivityStatusDTO = ActivityStatusDTO.INCOMPLETE
)
