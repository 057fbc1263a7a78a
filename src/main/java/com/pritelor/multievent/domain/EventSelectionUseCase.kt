/*
 * Contract for choosing the current event, by default or by code, with results delivered
 * asynchronously.
 */
package com.pritelor.multievent.domain

import io.reactivex.Single

interface EventSelectionUseCase {
    fun allowManualEventSelection(): Boolean
    fun selectDefaultEvent(): Single<EventSelectionResult>
    fun clearSelectedEvent()
    fun selectEvent(eventCode: String): Single<EventSelectionResult>
}
