package com.selbero.azimov.interfaces;

/**
 * Called when an operation finishes.
 */
public interface OnFinishListener {

    /**
     * @param success true on success, false on failure, null when the operation was cancelled
     */
    void onFinish(Boolean success);
}
