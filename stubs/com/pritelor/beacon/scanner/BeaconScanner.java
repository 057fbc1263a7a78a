package com.pritelor.beacon.scanner;

import com.pritelor.beacon.visit.BeaconVisit;

/**
 * Stand-in for the beacon scanner, a device: no served package scans for beacons here. While it is started, the
 * visits handed to {@link #see} (by a test, as the device would report them) go to the beacon service's listener.
 */
public final class BeaconScanner {

    /** Receives the visits the scanner reports */
    public interface Listener {
        void onVisit(BeaconVisit visit);
    }

    private static volatile Listener sListener;

    private BeaconScanner() {
    }

    public static void start(Listener listener) {
        sListener = listener;
    }

    public static void stop() {
        sListener = null;
    }

    /** Reports a visit, as the device would when it sees a beacon; dropped while the scanner is stopped */
    public static void see(BeaconVisit visit) {
        Listener listener = sListener;
        if (listener != null) {
            listener.onVisit(visit);
        }
    }
}
