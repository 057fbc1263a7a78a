package com.selbero.azimov.dialogs;

import androidx.fragment.app.DialogFragment;

/**
 * Dialog asking the user to rate the app on the store.
 */
public class RatingDialogFragment extends DialogFragment {
}
