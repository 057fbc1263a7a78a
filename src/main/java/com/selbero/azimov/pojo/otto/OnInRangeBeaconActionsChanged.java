package com.selbero.azimov.pojo.otto;

/**
 * Bus event: the beacons in range (and so the venues around the user) changed.
 */
public class OnInRangeBeaconActionsChanged {
}
