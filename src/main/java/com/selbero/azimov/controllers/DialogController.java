package com.selbero.azimov.controllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.R;
import com.selbero.azimov.services.AttendeeApi;

import java.lang.ref.WeakReference;

/**
 * Shows the app's dialogs over the activity in the foreground.
 */
public final class DialogController {

    private static final String TAG_LOADING = "loading_dialog";
    private static final String ARG_MESSAGE = "message";

    /**
     * The activity in the foreground, followed by {@link #RESUMED_ACTIVITY_TRACKER} from the application's start
     */
    private static WeakReference<FragmentActivity> sResumedActivity = new WeakReference<>(null);

    /**
     * Follows the activity in the foreground; the application registers it when it is created
     */
    public static final Application.ActivityLifecycleCallbacks RESUMED_ACTIVITY_TRACKER = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            if (activity instanceof FragmentActivity) {
                sResumedActivity = new WeakReference<>((FragmentActivity) activity);
            }
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            if (sResumedActivity.get() == activity) {
                sResumedActivity = new WeakReference<>(null);
            }
        }

        @Override
        public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
        }
    };

    private DialogController() {
    }

    /**
     * Shows a loading dialog, which the user can't cancel, over the activity in the foreground.
     *
     * @return the dialog to dismiss when done, or null if no activity is in the foreground
     */
    public static DialogFragment showLoadingDialog() {
        return showLoadingDialog(null, 0);
    }

    /**
     * Shows a loading dialog with a message, which the user can't cancel, over the activity in the foreground.
     *
     * @param message the message, null for the default one
     * @param theme   the dialog's theme, 0 for the default one
     * @return the dialog to dismiss when done, or null if no activity is in the foreground
     */
    public static DialogFragment showLoadingDialog(String message, @StyleRes int theme) {
        FragmentActivity activity = sResumedActivity.get();
        if (activity == null) {
            return null;
        }
        LoadingDialogFragment dialog = new LoadingDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        dialog.setArguments(args);
        dialog.setStyle(DialogFragment.STYLE_NORMAL, theme);
        dialog.setCancelable(false);
        dialog.show(activity.getSupportFragmentManager(), TAG_LOADING);
        return dialog;
    }

    /**
     * Asks the user to confirm the logout, over the activity in the foreground, then logs out.
     *
     * @param deferNavigation true to stay on the current screen after the logout
     */
    public static void showLogoutDialog(boolean deferNavigation) {
        FragmentActivity activity = sResumedActivity.get();
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.logout_prompt)
                .setPositiveButton(R.string.logout, (dialog, which) -> AttendeeApi.getInstance().logout(deferNavigation))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * A progress indicator with a loading message.
     */
    public static class LoadingDialogFragment extends DialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String message = requireArguments().getString(ARG_MESSAGE);
            return new AlertDialog.Builder(requireActivity(), getTheme())
                    .setMessage(message != null ? message : getString(R.string.loading))
                    .setView(new ProgressBar(requireContext()))
                    .create();
        }
    }
}
