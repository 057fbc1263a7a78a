package com.selbero.azimov.interfaces;

/**
 * A controller that follows the start and stop of the activity it is attached to.
 */
public interface LifeCycleObserver {

    /**
     * Called when the activity starts.
     */
    void onStart();

    /**
     * Called when the activity stops.
     */
    void onStop();
}
