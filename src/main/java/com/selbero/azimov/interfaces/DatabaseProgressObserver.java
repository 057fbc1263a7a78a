package com.selbero.azimov.interfaces;

/**
 * Follows the download of the event's schedule database.
 */
public interface DatabaseProgressObserver {

    /**
     * @param progress the part downloaded, from 0 to 100
     */
    void onProgress(int progress);

    /**
     * @param error the message of the error that stopped the download
     */
    void onDatabaseDownloadError(String error);
}
