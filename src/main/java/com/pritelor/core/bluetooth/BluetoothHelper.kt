package com.pritelor.core.bluetooth

import android.Manifest
import android.os.Build
import androidx.fragment.app.Fragment
import com.selbero.azimov.helper.DangerousPermissionHelper

/**
 * Helper that encapsulates the bluetooth permissions (Android 12+ asks for them at run time).
 */
class BluetoothHelper(
    private val requestCode: Int,
    private val requestRationale: String,
) {

    private val bluetoothHelper = DangerousPermissionHelper(
        Manifest.permission.BLUETOOTH_SCAN,
        Manifest.permission.BLUETOOTH_CONNECT,
    )

    fun hasMinimumPermission() = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
        bluetoothHelper.isAtLeastPermissionEnabledByUser(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT) ==
        DangerousPermissionHelper.PermissionResult.ALL_GRANTED

    /**
     * Enable bluetooth scanning: true when the permissions are there, else they are requested.
     */
    fun enable(fragment: Fragment): Boolean {
        if (hasMinimumPermission()) {
            return true
        }
        bluetoothHelper.requestPermission(requestRationale, fragment, requestCode)
        return false
    }

    /**
     * Handle permission request result: null when the request is not this helper's.
     */
    fun onRequestPermissionResult(fragment: Fragment, requestCode: Int, grantResults: IntArray): Boolean? {
        if (requestCode != this.requestCode) {
            return null
        }
        val granted = bluetoothHelper.isPermissionRequestGranted(grantResults)
        if (!granted) {
            bluetoothHelper.showPermissionWarning(grantResults, fragment.requireActivity())
        }
        return granted
    }
}
