package com.pritelor.library.feature.discover.domain.transform

import com.pritelor.library.feature.discover.data.model.attendeejourney.ActivityStatusDTO
import com.pritelor.library.feature.discover.data.model.attendeejourney.AttendeeJourneyActivityDTO
import com.pritelor.library.feature.discover.domain.model.attendeejourney.ActivityStatus
import com.pritelor.library.feature.discover.domain.model.attendeejourney.AttendeeJourneyActivity
import java.time.ZonedDateTime

/**
 * Turns stored activities into the domain's; an activity whose stop time has passed is expired
 */
class AttendeeJourneyTransformer {

    fun transform(dto: AttendeeJourneyActivityDTO, now: ZonedDateTime = ZonedDateTime.now()) = AttendeeJourneyActivity(
        id = dto.id,
        title = dto.title,
        subtitle = dto.subtitle,
        sortOrder = dto.sortOrder,
        startTime = dto.startTime,
        stopTime = dto.stopTime,
        description = dto.description,
        pictureUrl = dto.pictureUrl.orEmpty(),
        actionTitle = dto.action?.title.orEmpty(),
        actionLink = dto.action?.link.orEmpty(),
        status = when (dto.statusDTO) {
            ActivityStatusDTO.COMPLETED -> ActivityStatus.COMPLETED
            ActivityStatusDTO.SKIPPED -> ActivityStatus.SKIPPED
            ActivityStatusDTO.INCOMPLETE -> ActivityStatus.INCOMPLETE
            ActivityStatusDTO.UNKNOWN -> ActivityStatus.UNKNOWN
        },
        isExpired = dto.stopTime?.isBefore(now) ?: false
    )
}
