package com.pritelor.beacon

/**
 * An action that a beacon visit triggers
 */
data class BeaconAction(val actionId: String)
