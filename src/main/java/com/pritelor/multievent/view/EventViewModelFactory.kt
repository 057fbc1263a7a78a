package com.pritelor.multievent.view

import android.net.Uri
import com.pritelor.multievent.MEGConfig
import com.pritelor.multievent.data.EventDTO
import java.time.format.DateTimeFormatter

/**
 * Makes the [EventViewModel] of an event: its subtitle is its city and dates, as the settings ask
 */
class EventViewModelFactory(private val config: MEGConfig) {

    fun transformEvent(event: EventDTO): MEGViewModel = EventViewModel(
        event.id,
        event.title,
        subtitle(event),
        event.startDateTime,
        event.endDateTime,
        event.timeZone,
        event.thumbImage?.let { Uri.parse(it) },
        event.backgroundImageUrl?.let { Uri.parse(it) },
        event.isActive,
        event.isLoginRequired
    )

    private fun subtitle(event: EventDTO): String? = listOfNotNull(
        event.city?.takeIf { config.showCity() && it.isNotEmpty() },
        if (config.showDates()) {
            DATE_FORMAT.format(event.startDateTime) + " – " + DATE_FORMAT.format(event.endDateTime)
        } else {
            null
        }
    ).joinToString(" · ").ifEmpty { null }

    companion object {
        private val DATE_FORMAT = DateTimeFormatter.ofPattern("MMM d, yyyy")
    }
}
