package com.selbero.azimov.otto;

/**
 * Bus event: a beacon visit triggered a beacon action.
 */
public class OnBeaconTrigger {
}
