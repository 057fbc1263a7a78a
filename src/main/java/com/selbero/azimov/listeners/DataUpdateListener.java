package com.selbero.azimov.listeners;

/**
 * Told when the data that a screen shows has been loaded again.
 */
public interface DataUpdateListener {

    void onUpdate();
}
