package com.pritelor.screen.intro

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.pritelor.config.CONFIG
import com.pritelor.core.bluetooth.BluetoothHelper
import com.pritelor.core.location.BackgroundLocationHelper
import com.pritelor.core.model.Product
import com.pritelor.core.notifications.PushNotificationHelper
import com.selbero.azimov.Controller
import com.selbero.azimov.R
import com.selbero.azimov.model.otto.BusProvider
import com.selbero.azimov.services.AttendeeApi

/**
 * The type of an intro page ([com.pritelor.core.model.Product.getIntroTypes]): whether its page shows
 * ([isEnabled]) and what its action button does ([takeAction]). A plain page (and a type that the app does not
 * know) just moves on to the next page; the login, push, location and bluetooth pages ask for what they name
 * while the app does not have it yet.
 */
open class IntroType(val type: String) {

    /** Whether the page of this type is shown */
    open fun isEnabled(): Boolean = true

    /** The page's action, on the intro pager's fragment */
    open fun takeAction(fragment: Fragment, onRequestBeaconPermissions: OnRequestBeaconPermissionsListener?) {
        BusProvider.post(OnNextIntroPage(false))
    }

    private class Login : IntroType("login") {
        override fun isEnabled() = !AttendeeApi.getInstance().isLoggedIn

        override fun takeAction(fragment: Fragment, onRequestBeaconPermissions: OnRequestBeaconPermissionsListener?) {
            // the login page moves on once the user has logged in (IntroPresenter)
            AttendeeApi.getInstance().login(fragment.requireActivity(), null)
        }
    }

    private class Push : IntroType("push") {
        override fun isEnabled() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            !granted(Manifest.permission.POST_NOTIFICATIONS)

        override fun takeAction(fragment: Fragment, onRequestBeaconPermissions: OnRequestBeaconPermissionsListener?) {
            // the same request code as the pager's, which hears the result
            if (PushNotificationHelper(1300, fragment.getString(R.string.error_message_push_notification)).enable(fragment, null)) {
                super.takeAction(fragment, onRequestBeaconPermissions)
            }
        }
    }

    private class Location : IntroType("location") {
        override fun isEnabled() = !helper().hasMinimumPermission()

        override fun takeAction(fragment: Fragment, onRequestBeaconPermissions: OnRequestBeaconPermissionsListener?) {
            if (helper().enable(fragment, null)) {
                super.takeAction(fragment, onRequestBeaconPermissions)
            }
        }

        // the same request code and texts as the pager's push location helper, which hears the result
        private fun helper() = Controller.getContext().let {
            BackgroundLocationHelper(1011, it.getString(R.string.error_message_location_require_push),
                it.getString(R.string.error_message_location_require_push_all_the_time),
                it.getString(R.string.error_message_location_require_push_x),
                it.getString(R.string.error_message_location_required_push_app_in_use))
        }
    }

    private class Bluetooth : IntroType("bluetooth") {
        override fun isEnabled() = CONFIG.beaconAllEnable() &&
            !(BluetoothHelper(1212, "").hasMinimumPermission() && granted(Manifest.permission.ACCESS_FINE_LOCATION))

        override fun takeAction(fragment: Fragment, onRequestBeaconPermissions: OnRequestBeaconPermissionsListener?) {
            onRequestBeaconPermissions?.onRequestBeaconPermissions()
        }
    }

    companion object {
        val PLAIN_TYPE = IntroType("plain")

        val LOGIN_TYPE: IntroType = Login()

        private val TYPES = listOf(PLAIN_TYPE, LOGIN_TYPE, Push(), Location(), Bluetooth())

        /** The type named [type]: one of the app's, else the product's */
        fun of(type: String): IntroType =
            TYPES.firstOrNull { it.type == type } ?: Product.getInstance().getIntroTypes(type)

        private fun granted(permission: String) =
            ContextCompat.checkSelfPermission(Controller.getContext(), permission) == PackageManager.PERMISSION_GRANTED
    }
}
