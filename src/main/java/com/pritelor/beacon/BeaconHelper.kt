package com.pritelor.beacon

import com.pritelor.beacon.visit.BeaconVisit
import com.selbero.azimov.model.Venue
import com.selbero.azimov.model.otto.BusProvider
import com.selbero.azimov.otto.OnBeaconTrigger
import com.selbero.azimov.pojo.otto.OnInRangeBeaconActionsChanged

/**
 * The venues of the beacons in range (a beacon's major id is the serial of its venue) and the last time each beacon
 * action was triggered
 */
open class BeaconHelper {

    private val inRange = LinkedHashMap<String, Venue>()

    /** The last trigger time of each action id */
    val triggerTimes: MutableMap<String, Long> = LinkedHashMap()

    /** The venues of the beacons in range, in the order the user reached them */
    val venues: List<Venue>
        get() = synchronized(inRange) { inRange.values.toList() }

    /**
     * Takes in a visit: an arrival or dwell puts its beacon in range, a departure takes it out; its action's
     * trigger time is kept, and the trigger is told
     */
    open fun onVisit(visit: BeaconVisit) {
        val venue = Venue(visit.beaconMajor.toLongOrNull() ?: -1L)
        val changed = synchronized(inRange) {
            if (visit.triggerType == TriggerType.DEPARTURE) {
                inRange.remove(visit.beaconMajor) != null
            } else {
                venue.name() != null && inRange.put(visit.beaconMajor, venue) == null
            }
        }
        if (changed) {
            BusProvider.post(OnInRangeBeaconActionsChanged())
        }
        visit.action?.let { triggerTimes[it.actionId] = visit.triggerTimeMillis }
        BusProvider.post(OnBeaconTrigger())
    }

    fun clearTriggeredActions() {
        triggerTimes.clear()
    }

    fun clearInRange() {
        synchronized(inRange) { inRange.clear() }
        BusProvider.post(OnInRangeBeaconActionsChanged())
    }
}
