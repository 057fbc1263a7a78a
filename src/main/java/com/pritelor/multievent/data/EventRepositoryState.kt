/*
 * Snapshot of total and public event counts and known event codes.
 */
package com.pritelor.multievent.data

data class EventRepositoryState(
    val eventCount: Int = 0,
    val publicEventCount: Int = 0,
    val eventCodes: Set<String> = emptySet()
)
