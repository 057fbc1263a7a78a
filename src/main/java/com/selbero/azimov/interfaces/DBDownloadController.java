package com.selbero.azimov.interfaces;

/**
 * Checks for and downloads the event's schedule database while the main activity runs, and shows its progress.
 */
public interface DBDownloadController extends LifeCycleObserver, DatabaseProgressObserver {
}
