package com.pritelor.core.notifications

import android.Manifest
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import com.selbero.azimov.Controller
import com.selbero.azimov.helper.DangerousPermissionHelper
import com.selbero.azimov.interfaces.OnFinishListener

/**
 * Helper that encapsulates the notification permission (Android 13+ asks for it at run time).
 */
class PushNotificationHelper(
    private val requestCode: Int,
    private val requestRationale: String,
) {

    private val notificationHelper = DangerousPermissionHelper(Manifest.permission.POST_NOTIFICATIONS)
    private var deniedListener: OnFinishListener? = null

    /**
     * Whether the device lets the app show notifications
     */
    fun hasEnabledPermission() = NotificationManagerCompat.from(Controller.getContext()).areNotificationsEnabled()

    /**
     * Tells [listener] whether the device lets the app show notifications
     */
    fun hasEnabledPermission(listener: OnFinishListener) = listener.onFinish(hasEnabledPermission())

    /**
     * Enable notifications: true when they are allowed, else the permission is requested where the device
     * asks for it; [deniedListener] hears of a refusal.
     */
    fun enable(fragment: Fragment, deniedListener: OnFinishListener?): Boolean {
        if (hasEnabledPermission()) {
            return true
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.deniedListener = deniedListener
            notificationHelper.requestPermission(requestRationale, fragment, requestCode)
        }
        return false
    }

    /**
     * Handle permission request result: null when the request is not this helper's.
     */
    fun onRequestPermissionResult(requestCode: Int, grantResults: IntArray): Boolean? {
        if (requestCode != this.requestCode) {
            return null
        }
        val granted = notificationHelper.isPermissionRequestGranted(grantResults)
        if (!granted) {
            deniedListener?.onFinish(false)
        }
        return granted
    }

    fun showPermissionWarning(grantResults: IntArray, fragment: Fragment) {
        notificationHelper.showPermissionWarning(grantResults, fragment.requireActivity())
    }
}
