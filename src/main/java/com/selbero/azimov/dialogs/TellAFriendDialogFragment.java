package com.selbero.azimov.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.selbero.azimov.R;
import com.selbero.azimov.fragments.About_Fragment;

/**
 * Dialog inviting the user to tell a friend about the event; telling goes through the share sheet.
 */
public class TellAFriendDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.title_tell_a_friend)
                .setPositiveButton(R.string.tell_a_friend,
                        (dialog, which) -> About_Fragment.tellAFriendShareSheet(requireActivity()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
