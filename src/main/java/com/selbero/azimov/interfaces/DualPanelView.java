package com.selbero.azimov.interfaces;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

/**
 * The main activity, as the database download controller sees it: where it shows the download's progress.
 */
public interface DualPanelView {

    /**
     * @return the activity
     */
    Activity getActivity();

    /**
     * @return the fragment manager that shows the download dialog
     */
    FragmentManager getSupportFragmentManager();

    /**
     * Shows the progress of a download of a newer database
     *
     * @param progress the part downloaded, from 0 to 100
     */
    void updateDbProgress(int progress);

    /**
     * Hides the download's progress
     */
    void clearDBProgressView();

    /**
     * @return the view that shows the progress of the first download, with a retry on error, or null
     */
    DatabaseProgressObserver getDatabaseProgressObserver();
}
