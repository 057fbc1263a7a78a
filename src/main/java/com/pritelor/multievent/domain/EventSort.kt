package com.pritelor.multievent.domain

/**
 * The order of an event list: [BY_DATE], [BY_TITLE], [FEATURED_FIRST] or [RECENTLY_ACCESSED]
 */
data class EventSort(val type: Int) {
    companion object {
        const val BY_DATE = 0
        const val BY_TITLE = 1
        const val FEATURED_FIRST = 2
        const val RECENTLY_ACCESSED = 3
    }
}
