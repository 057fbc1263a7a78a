package com.pritelor.library.feature.discover.semantics.attendeejourney

/**
 * [AttendeeJourneySemantics] from the event's settings, falling back to the bundled texts
 */
open class DefaultAttendeeJourneySemantics : AttendeeJourneySemantics
