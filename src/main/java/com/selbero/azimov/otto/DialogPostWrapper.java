package com.selbero.azimov.otto;

import androidx.fragment.app.DialogFragment;

/**
 * Bus event: a dialog for the main activity to show, with its fragment tag.
 */
public class DialogPostWrapper {

    public final DialogFragment dialog;

    public final String tag;

    public DialogPostWrapper(DialogFragment dialog, String tag) {
        this.dialog = dialog;
        this.tag = tag;
    }
}
