/*
 * Outcomes of choosing an event, either success or the reason it failed.
 */
package com.pritelor.multievent.domain

enum class EventSelectionResult {
    Complete,
    ErrorInvalidEvent,
    ErrorPastEvent,
    ErrorUpcomingEvent,
    ErrorAppUpgradeRequired
}
