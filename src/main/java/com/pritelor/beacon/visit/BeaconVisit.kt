package com.pritelor.beacon.visit

import com.pritelor.beacon.BeaconAction
import com.pritelor.beacon.TriggerType

/**
 * A visit at a beacon, as the beacon service reports it
 */
interface BeaconVisit {
    /** The major id of the beacon: the serial of the venue where it is */
    val beaconMajor: String
    val triggerType: TriggerType
    /** The action the visit triggers, if any */
    val action: BeaconAction?
    val triggerTimeMillis: Long
    val dwellTimeMillis: Long
    /** The tag of the visit for the push service */
    val tag: String
}
