package com.selbero.azimov.fragments;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the legacy fragments that can be shown as a dialog or embedded in a screen.
 */
public abstract class AzimovDialog_F extends DialogFragment {

    /**
     * @return true if the fragment is shown as a dialog
     */
    public boolean isDialog() {
        return getShowsDialog();
    }
}
