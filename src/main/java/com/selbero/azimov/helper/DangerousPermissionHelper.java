package com.selbero.azimov.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.selbero.azimov.Controller;
import com.selbero.azimov.interfaces.OnFinishListener;
import com.selbero.azimov.util.alert.AlertUtil;
import com.selbero.azimov.util.alert.IAlertBuilder;

/**
 * Checks and requests a group of dangerous permissions, any of which is enough (for example fine
 * or coarse location).
 */
public class DangerousPermissionHelper {

    /**
     * How many of the asked permissions are granted
     */
    public enum PermissionResult {
        ALL_GRANTED, PARTIAL_GRANTED, DENIED
    }

    private final String[] mPermissions;

    /**
     * The message telling why the permissions are needed
     */
    @StringRes
    private int mRationaleRes;
    private String mRationale;

    public DangerousPermissionHelper(String... permissions) {
        mPermissions = permissions;
    }

    /**
     * @return true if the user granted one of the permissions
     */
    public boolean isPermissionEnabledByUser() {
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(Controller.getContext(), permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true if the user granted one of the (location) permissions
     */
    public boolean isLocationPermissionEnabledByUser() {
        return isPermissionEnabledByUser();
    }

    /**
     * @param permissions the permissions to check, the first one being the full one
     * @return all granted, some granted (e.g. only the approximate location) or none
     */
    public PermissionResult isAtLeastPermissionEnabledByUser(String... permissions) {
        int granted = 0;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(Controller.getContext(), permission) == PackageManager.PERMISSION_GRANTED) {
                granted++;
            }
        }
        return granted == permissions.length ? PermissionResult.ALL_GRANTED
                : granted > 0 ? PermissionResult.PARTIAL_GRANTED : PermissionResult.DENIED;
    }

    /**
     * @param permissions the location permissions, precise first
     * @return all granted, only the approximate location or none
     */
    public PermissionResult isAtLeastLocationPermissionEnabledByUser(String... permissions) {
        return isAtLeastPermissionEnabledByUser(permissions);
    }

    /**
     * @param grantResults the results of the request of this helper's permissions
     * @param permissions  the permissions that the request is for
     * @return all of them granted, another of the permissions granted, or none
     */
    public PermissionResult isAtLeastPermissionRequestGranted(int[] grantResults, String... permissions) {
        int granted = 0;
        for (String permission : permissions) {
            for (int i = 0; i < grantResults.length && i < mPermissions.length; i++) {
                if (mPermissions[i].equals(permission) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted++;
                    break;
                }
            }
        }
        if (granted == permissions.length) {
            return PermissionResult.ALL_GRANTED;
        }
        return isPermissionRequestGranted(grantResults) ? PermissionResult.PARTIAL_GRANTED : PermissionResult.DENIED;
    }

    /**
     * Requests the permissions; the result goes to the fragment's onRequestPermissionsResult.
     *
     * @param rationale   the message telling why the permissions are needed
     * @param fragment    the fragment asking
     * @param requestCode the request code
     */
    @SuppressWarnings("deprecation")
    public void requestPermission(String rationale, Fragment fragment, int requestCode) {
        mRationale = rationale;
        fragment.requestPermissions(mPermissions, requestCode);
    }

    /**
     * Tells the user why the permissions are needed, then requests them; declining calls the listener.
     *
     * @param rationale       the message telling why the permissions are needed
     * @param fragment        the fragment asking
     * @param requestCode     the request code
     * @param declineListener told (false) when the user declines, may be null
     */
    public void requestPermission(String rationale, Fragment fragment, int requestCode, OnFinishListener declineListener) {
        if (declineListener == null) {
            requestPermission(rationale, fragment, requestCode);
            return;
        }
        new AlertDialog.Builder(fragment.requireContext())
                .setMessage(rationale)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> requestPermission(rationale, fragment, requestCode))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> declineListener.onFinish(false))
                .show();
    }

    /**
     * Requests the permissions; the result goes to the fragment's onRequestPermissionsResult.
     *
     * @param rationaleRes the message telling why the permissions are needed
     * @param fragment     the fragment asking
     * @param requestCode  the request code
     */
    @SuppressWarnings("deprecation")
    public void requestPermission(@StringRes int rationaleRes, Fragment fragment, int requestCode) {
        mRationaleRes = rationaleRes;
        fragment.requestPermissions(mPermissions, requestCode);
    }

    /**
     * @param grantResults the results of the request
     * @return true if one of the permissions was granted
     */
    public boolean isPermissionRequestGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param grantResults the results of the request
     * @return true if one of the (location) permissions was granted
     */
    public boolean isLocationPermissionRequestGranted(int[] grantResults) {
        return isPermissionRequestGranted(grantResults);
    }

    /**
     * Tells the user why the permissions are needed, when they were refused.
     *
     * @param grantResults the results of the request
     * @param activity     the activity
     */
    public void showPermissionWarning(int[] grantResults, Activity activity) {
        if (isPermissionRequestGranted(grantResults)) {
            return;
        }
        if (mRationale != null) {
            AlertUtil.getPopupAlert(activity).text(mRationale).duration(IAlertBuilder.Duration.LONG).show();
        } else if (mRationaleRes != 0) {
            AlertUtil.getPopupAlert(activity).text(mRationaleRes).duration(IAlertBuilder.Duration.LONG).show();
        }
    }
}
