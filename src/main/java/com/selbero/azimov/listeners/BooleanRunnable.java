package com.selbero.azimov.listeners;

/**
 * Computes a boolean value, e.g. to be cached by {@link com.selbero.azimov.model.PrefsCache}.
 */
public interface BooleanRunnable {

    boolean run();
}
