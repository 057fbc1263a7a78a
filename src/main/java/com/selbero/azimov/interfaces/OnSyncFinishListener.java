package com.selbero.azimov.interfaces;

/**
 * Called when a sync request finishes.
 */
public interface OnSyncFinishListener {

    /**
     * @param success    true if the request succeeded
     * @param statusCode the HTTP status code of a failed request, 0 otherwise
     */
    void onFinish(boolean success, int statusCode);
}
