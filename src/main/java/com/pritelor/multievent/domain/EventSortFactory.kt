package com.pritelor.multievent.domain

import com.pritelor.multievent.data.EventDTO

/**
 * The comparators of the [EventSort]s
 */
open class EventSortFactory {
    private val byDate = compareBy<EventDTO> { it.startDateTime }.thenBy { it.title ?: "" }

    open fun getComparator(eventSort: EventSort): Comparator<EventDTO> = when (eventSort.type) {
        EventSort.BY_TITLE -> compareBy<EventDTO> { (it.title ?: "").lowercase() }
        EventSort.FEATURED_FIRST -> compareByDescending<EventDTO> { it.featured }.then(byDate)
        EventSort.RECENTLY_ACCESSED -> compareByDescending<EventDTO> { it.accessDate }
        else -> byDate
    }
}
