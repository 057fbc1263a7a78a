package com.selbero.azimov.helper;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.selbero.azimov.Controller;
import com.selbero.azimov.util.alert.AlertUtil;
import com.selbero.azimov.util.alert.IAlertBuilder;

/**
 * Checks and requests a group of dangerous permissions, any of which is enough (for example fine
 * or coarse location).
 */
public class DangerousPermissionHelper {

    private final String[] mPermissions;

    /**
     * The message telling why the permissions are needed
     */
    @StringRes
    private int mRationaleRes;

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
        if (!isPermissionRequestGranted(grantResults) && mRationaleRes != 0) {
            AlertUtil.getPopupAlert(activity).text(mRationaleRes).duration(IAlertBuilder.Duration.LONG).show();
        }
    }
}
