package com.selbero.azimov.multievent;

/**
 * Whether the app is in the multi-event guide (the event picker) rather than in an event.
 */
public final class MultiEventMode {
    private static volatile boolean sMultieventMode = false;

    private MultiEventMode() {
    }

    public static boolean isMultieventMode() {
        return sMultieventMode;
    }

    /**
     * The event picker shows: settings come from the app, not from an event's database
     */
    public static void enterMultieventMode() {
        sMultieventMode = true;
    }

    /**
     * An event is open
     */
    public static void exitMultieventMode() {
        sMultieventMode = false;
    }
}
