/*
 * Maps an activity status to its transfer object for the data layer.
 */
@file:JvmName("AttendeeJourneyActivityStatusKt")

package com.pritelor.library.feature.discover.domain.model.attendeejourney

import com.pritelor.library.feature.discover.data.model.attendeejourney.AttendeeJourneyActivityStatusDTO

fun AttendeeJourneyActivityStatus.toDTO(): AttendeeJourneyActivityStatusDTO {
    // The enum name is lowercased, so COMPLETED becomes "completed".
    return AttendeeJourneyActivityStatusDTO(activityId, status.name.lowercase())
}
