package com.pritelor.beacon.visit

import com.pritelor.beacon.BeaconAction
import com.pritelor.beacon.TriggerType

/**
 * A [BeaconVisit] of any beacon service
 */
data class GenericBeaconVisit(
    override val beaconMajor: String,
    override val triggerType: TriggerType,
    override val action: BeaconAction?,
    override val triggerTimeMillis: Long,
    override val dwellTimeMillis: Long,
    override val tag: String
) : BeaconVisit
