package com.selbero.azimov.interfaces;

/**
 * Follows the progress of a download.
 */
public interface OnProgressListener {

    /**
     * @param currentSize   the number of bytes received so far
     * @param contentLength the total number of bytes, -1 if unknown
     */
    void onProgressChange(long currentSize, long contentLength);
}
