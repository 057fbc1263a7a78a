/*
 * Decides whether an event needs a newer app build by comparing the event's minimum app version
 * with the version code passed in at construction.
 */
package com.pritelor.multievent.domain

import com.pritelor.multievent.data.EventDTO
import com.selbero.azimov.util.Log

/**
 * Default implementation of [AppUpgradeUseCase]
 */
class DefaultAppUpgradeUseCase(private val appVersionCode: Int) : AppUpgradeUseCase {

    override fun evaluateAppUpgradeRequired(eventDTO: EventDTO): Boolean {
        var minimumAppVersion = 0
        if (!eventDTO.minimumAppVersion.isNullOrEmpty()) {
            try {
                minimumAppVersion = Integer.parseInt(eventDTO.minimumAppVersion)
            } catch (e: NumberFormatException) {
                Log.d(TAG, "Can't parse app version.", e)
            }
        }
        // Missing, empty or unparsable minimums stay 0, meaning no upgrade; minimum 120 against
        // code 110 returns true.
        return minimumAppVersion > 0 && minimumAppVersion > appVersionCode
    }

    companion object {
        private const val TAG = "DefaultAppUpgradeUseCase"
    }
}
