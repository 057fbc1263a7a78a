package com.selbero.azimov.interfaces;

/**
 * A controller that follows the start, resume, pause and stop of the activity or screen it is attached to.
 */
public interface LifeCycleObserver {

    /**
     * Called when the activity starts.
     */
    default void onStart() {
    }

    /**
     * Called when the screen resumes.
     */
    default void onResume() {
    }

    /**
     * Called when the screen pauses.
     */
    default void onPause() {
    }

    /**
     * Called when the activity stops.
     */
    default void onStop() {
    }
}
