/*
 * Checks and requests location permissions, with a different flow depending on the Android
 * version. On Android 11 (R) and later, fine and coarse location are requested first through
 * locationHelper, and background location is requested on its own through bgLocationHelper once
 * the foreground grant is full. On older versions, locationHelper asks for all three permissions
 * in one request. enable starts the flow, and the caller must pass permission results to
 * onRequestPermissionsResult, which continues the R+ flow after a foreground grant. The two
 * private dispatchers turn each PermissionResult into a choice among three lambdas and run only
 * the chosen one.
 */
package com.pritelor.core.location

import android.Manifest
import android.os.Build
import androidx.fragment.app.Fragment
import com.selbero.azimov.helper.DangerousPermissionHelper
import com.selbero.azimov.interfaces.OnFinishListener
import com.selbero.azimov.util.alert.AlertUtil
import com.selbero.azimov.util.alert.IAlertBuilder

/**
 * Helper that encapsulates location permissions.
 */
class BackgroundLocationHelper(
    requestCode: Int,
    requestRationale: String,
    requestBackgroundRationale: String,
    private val requestXRationale: String,
    private val onlyInUseError: String,
) {

    private val requestCodeLocation = requestCode
    /**
     * Shifting left by one doubles the code, so requestCode 5 gives a background request code of
     * 10.
     */
    internal val requestCodeBg = requestCode shl 1
    /**
     * Set to requestRationale on R+. Before R it is set to requestBackgroundRationale, because the
     * single request there also covers background location.
     */
    private val requestMessage: String

    /**
     * Covers fine and coarse location, plus background location before R.
     */
    private var locationHelper: DangerousPermissionHelper

    /* Background location permission is required on Android 11+ and is considered a dangerous permission.
        Adding ACCESS_BACKGROUND_LOCATION permission request to the normal location permission request dialog will be ignored.*/
    internal lateinit var bgLocationHelper: DangerousPermissionHelper

    /**
     * bgLocationHelper is only created on R+. Every read of it is reached only behind an SDK
     * check, because reading an unset lateinit property throws.
     */
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            requestMessage = requestRationale

            locationHelper = DangerousPermissionHelper(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
            )
            bgLocationHelper = DangerousPermissionHelper(
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            )
        } else {
            requestMessage = requestBackgroundRationale
            locationHelper = DangerousPermissionHelper(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            )
        }
    }

    /**
     * A partial grant counts as enough, so approximate location alone passes this check.
     */
    fun hasMinimumPermission() = when (locationHelper.isAtLeastLocationPermissionEnabledByUser(
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
        DangerousPermissionHelper.PermissionResult.ALL_GRANTED -> true
        DangerousPermissionHelper.PermissionResult.PARTIAL_GRANTED -> true
        DangerousPermissionHelper.PermissionResult.DENIED -> false
    }

    /**
     * Enable the location.
     */
    fun enable(
        fragment: Fragment,
        bgLocationDeclineListener: OnFinishListener? = null,
    ) = when (Build.VERSION.SDK_INT) {
        in Build.VERSION_CODES.R..Int.MAX_VALUE -> enableTwoStep(fragment, bgLocationDeclineListener)
        else -> enableOneStep(fragment)
    }

    /**
     * Returns true when background location is granted or partially granted, and false when it is
     * denied. No permission request is made.
     */
    fun bgLocationPermissionEnabled(): Boolean {
        val foregroundLocation = { true }
        val onlyInUse = { true }
        val bgLocation = { false }

        return isBackgroundLocationPermissionEnabledByUser(
            foregroundLocation,
            onlyInUse,
            bgLocation,
        )
    }

    /**
     * Enable via two-step approach.
     */
    private fun enableTwoStep(fragment: Fragment, bgLocationDeclineListener: OnFinishListener? = null): Boolean {
        // Runs when fine and coarse are fully granted. If background is already granted, it
        // returns true. Otherwise it asks for background location, with requestXRationale filled
        // in with the system label for the background option. It then returns
        // hasMinimumPermission(), which is true at this point.
        val foregroundLocation = {
            val bgLocation = {
                val requestMessage = String.format(
                    requestXRationale,
                    fragment.requireContext().packageManager.backgroundPermissionOptionLabel,
                )

                bgLocationHelper.requestPermission(requestMessage, fragment, requestCodeBg, bgLocationDeclineListener)

                hasMinimumPermission()
            }

            isBackgroundLocationPermissionEnabledByUser(
                { true },
                { true },
                bgLocation
            )
        }

        // With approximate location only, it warns and returns true without asking for background
        // location.
        val onlyInUse = {
            // Only approximate location granted: notify the user.
            AlertUtil.getPopupAlert().text(onlyInUseError).duration(IAlertBuilder.Duration.LONG).show()
            true
        }

        // Returns false because the user's answer arrives later, through
        // onRequestPermissionsResult with requestCodeLocation.
        val denied = {
            // Request the location permission
            locationHelper.requestPermission(requestMessage, fragment, requestCodeLocation)
            false
        }

        return isLocationPermissionEnabledByUser(
            foregroundLocation,
            onlyInUse,
            denied,
        )
    }

    /**
     * Enable using one-step approach.
     */
    private fun enableOneStep(fragment: Fragment): Boolean {
        // A full foreground grant returns true without checking background, since before R it was
        // asked for in the same request.
        val foregroundLocation = {
            true
        }

        val onlyInUse = {
            // Only approximate location granted: notify the user.
            AlertUtil.getPopupAlert().text(onlyInUseError).duration(IAlertBuilder.Duration.LONG).show()
            true
        }

        val denied = {
            // Request the location permission
            locationHelper.requestPermission(requestMessage, fragment, requestCodeLocation)
            false
        }

        return isLocationPermissionEnabledByUser(
            foregroundLocation,
            onlyInUse,
            denied,
        )
    }

    /**
     * Handle permission request result.
     */
    fun onRequestPermissionsResult(fragment: Fragment, requestCode: Int, grantResults: IntArray, bgLocationDeclineListener: OnFinishListener? = null): Boolean? {
        // Picks which permission to look up in grantResults. A background code is only handled on
        // R+, and any other code returns null so the caller can route it elsewhere.
        val permission = if (requestCode == requestCodeLocation) {
            Manifest.permission.ACCESS_FINE_LOCATION
        } else if (requestCode == requestCodeBg && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
        } else {
            return null // return null to define we do not handle this permission request.
        }

        // The check goes through locationHelper even for a background result, and it is passed the
        // permission chosen above.
        when (locationHelper.isAtLeastPermissionRequestGranted(grantResults, permission)) {
            DangerousPermissionHelper.PermissionResult.ALL_GRANTED -> {
                // Do two-step approach if on Android 11+
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Re-enters the two-step flow. After a foreground grant this goes on to
                    // request background location. After a background grant the background check
                    // passes and the result is true.
                    return enableTwoStep(fragment, bgLocationDeclineListener)
                } else { // Done granting permissions
                    return true
                }
            }

            // An approximate-only grant is accepted, with a warning to the user.
            DangerousPermissionHelper.PermissionResult.PARTIAL_GRANTED -> {
                AlertUtil.getPopupAlert().text(onlyInUseError).duration(IAlertBuilder.Duration.LONG).show()
                return true
            }

            // A denied background request still leaves the foreground permission, so
            // hasMinimumPermission() is usually true and no warning appears. A denied foreground
            // request shows the warning and returns false.
            DangerousPermissionHelper.PermissionResult.DENIED -> {
                // Show permission warning
                val permissionsGranted = hasMinimumPermission()

                if (!permissionsGranted) {
                    locationHelper.showPermissionWarning(grantResults, fragment.requireActivity())
                }
                return permissionsGranted
            }
        }
    }

    /**
     * Only the lambda matching the current foreground state is invoked, so permission requests and
     * alerts inside the others never run.
     */
    private fun <T> isLocationPermissionEnabledByUser(allGranted: () -> T, partialGranted: () -> T, denied: () -> T): T {
        val function = when (locationHelper.isAtLeastLocationPermissionEnabledByUser(
            android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION
        )) {
            DangerousPermissionHelper.PermissionResult.ALL_GRANTED -> allGranted
            DangerousPermissionHelper.PermissionResult.PARTIAL_GRANTED -> partialGranted
            DangerousPermissionHelper.PermissionResult.DENIED -> denied
        }

        return function.invoke()
    }

    private fun <T> isBackgroundLocationPermissionEnabledByUser(allGranted: () -> T, partialGranted: () -> T, denied: () -> T): T {
        // On R+ the background permission is tracked by its own helper. Before R it is part of
        // locationHelper.
        val function = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            bgLocationHelper.isAtLeastPermissionEnabledByUser(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        } else {
            locationHelper.isAtLeastPermissionEnabledByUser(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        }
        .let {
        when (it) {
            DangerousPermissionHelper.PermissionResult.ALL_GRANTED -> allGranted
            DangerousPermissionHelper.PermissionResult.PARTIAL_GRANTED -> partialGranted
            DangerousPermissionHelper.PermissionResult.DENIED -> denied
        }
        }

        return function.invoke()
    }
}
