package com.selbero.azimov.otto;

import com.pritelor.beacon.visit.BeaconVisit;

/**
 * Bus event: the beacon service reported a visit (arrival, dwell or departure at a beacon).
 */
public class OnBeaconVisit {

    public final BeaconVisit visit;

    public OnBeaconVisit(BeaconVisit visit) {
        this.visit = visit;
    }
}
