package com.pritelor.library.feature.discover.data.model.attendeejourney

/**
 * An activity's status as stored and sent: [status] is the lowercase name of an [ActivityStatusDTO]
 */
data class AttendeeJourneyActivityStatusDTO(
    val activityId: String,
    val status: String
)

/**
 * The stored status text as an [ActivityStatusDTO]; no status yet is [ActivityStatusDTO.INCOMPLETE]
 */
fun String?.cursorStatusValueToDTO(): ActivityStatusDTO =
    if (this.isNullOrEmpty()) ActivityStatusDTO.INCOMPLETE
    else ActivityStatusDTO.values().firstOrNull { it.name.equals(this, ignoreCase = true) } ?: ActivityStatusDTO.UNKNOWN

internal fun AttendeeJourneyStatusDataDTO.toRequest() = AttendeeJourneyStatusDataApi(
    dataVersion = dataVersion,
    statuses = statuses.map { AttendeeJourneyActivityStatusApi(it.activityId, it.status) }
)

internal fun AttendeeJourneyStatusDataApi.toDTO() = AttendeeJourneyStatusDataDTO(
    dataVersion = dataVersion,
    statuses = statuses.map { AttendeeJourneyActivityStatusDTO(it.activityId, it.status) }
)
