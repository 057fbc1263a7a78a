package com.pritelor.library.feature.discover.domain.usecase.attendeejourney

import com.pritelor.library.feature.discover.data.Response
import com.pritelor.library.feature.discover.data.model.attendeejourney.AttendeeJourneyActivityDTO
import com.pritelor.library.feature.discover.domain.model.attendeejourney.AttendeeJourneyChecklistResponse
import com.pritelor.library.feature.discover.domain.transform.AttendeeJourneyTransformer

/**
 * The repository's answer as the checklist that a list shows: the filtered activities, at most
 * [maxVisibleItemCount], and whether there are more to see
 */
internal fun Response<List<AttendeeJourneyActivityDTO>>.toChecklist(
    transformer: AttendeeJourneyTransformer,
    filter: FilterAttendeeJourneyActivities,
    maxVisibleItemCount: Int?
): AttendeeJourneyChecklistResponse = when (this) {
    is Response.Success -> {
        val activities = filter(data.map { transformer.transform(it) })
        if (activities.isEmpty()) {
            AttendeeJourneyChecklistResponse.Empty
        } else {
            AttendeeJourneyChecklistResponse.ActivityList(
                activityList = maxVisibleItemCount?.let { activities.take(it) } ?: activities,
                shouldShowViewAll = maxVisibleItemCount != null && data.size > maxVisibleItemCount
            )
        }
    }
    is Response.Error -> AttendeeJourneyChecklistResponse.Error(title, code, status, detail, error)
    else -> AttendeeJourneyChecklistResponse.Empty
}
