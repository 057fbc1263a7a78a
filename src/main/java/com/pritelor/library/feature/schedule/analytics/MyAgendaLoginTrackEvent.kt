package com.pritelor.library.feature.schedule.analytics

import com.pritelor.analytics2.domain.TrackEvent

/**
 * The login button of My Agenda's empty page was clicked
 */
class MyAgendaLoginTrackEvent : TrackEvent {
    override val name: String = "my_agenda_login.v1"

    override val properties: Map<String, Any?> = emptyMap()
}
