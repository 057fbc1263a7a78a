package com.pritelor.multievent.domain

import com.pritelor.multievent.data.EventDTO

/**
 * Whether an event needs a newer app than this one (its minimum app version)
 */
interface AppUpgradeUseCase {
    fun evaluateAppUpgradeRequired(eventDTO: EventDTO): Boolean
}
