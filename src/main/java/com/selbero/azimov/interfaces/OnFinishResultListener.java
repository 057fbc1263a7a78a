package com.selbero.azimov.interfaces;

/**
 * Called when an operation that produces a result finishes.
 *
 * @param <T> the type of the result
 */
public interface OnFinishResultListener<T> {

    /**
     * @param success true on success, false on failure, null when there is nothing to report
     * @param result  the result, if any
     */
    void onFinish(Boolean success, T result);
}
