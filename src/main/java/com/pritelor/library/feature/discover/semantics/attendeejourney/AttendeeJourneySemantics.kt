package com.pritelor.library.feature.discover.semantics.attendeejourney

/**
 * Texts of the attendee journey
 */
interface AttendeeJourneySemantics
