/*
 * Reacts to attendee-logout events from the Otto bus by navigating away and showing a success
 * popup. The activity is held weakly so this controller does not keep it alive. onStart registers
 * and onStop unregisters, so events posted while stopped are not handled here.
 */
package com.selbero.azimov.controllers

import android.app.Activity
import android.content.Intent
import com.squareup.otto.Subscribe
import com.selbero.azimov.Loader
import com.selbero.azimov.R
import com.selbero.azimov.interfaces.LifeCycleObserver
import com.selbero.azimov.model.otto.BusProvider
import com.selbero.azimov.pojo.Nav
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.util.ReplaceInfoUtil
import com.selbero.azimov.util.alert.AlertUtil
import java.lang.ref.WeakReference

open class LogoutController(activity: Activity) : LifeCycleObserver {

    protected val activity: WeakReference<Activity?>

    init {
        this.activity = WeakReference<Activity?>(activity)
    }

    @Subscribe
    open fun onAtttendeeLogout(attendeeLogout: AttendeeApi.OnAttendeeLogout) {
        logout(attendeeLogout)
    }

    protected open fun logout(attendeeLogout: AttendeeApi.OnAttendeeLogout) {
        // If the activity has already been collected, nothing happens, not even the popup.
        val currentActivity = activity.get() ?: return

        // The multi-event guide flag wins over the loader flag; with neither set, only the popup
        // is shown.
        if (attendeeLogout.launchMultiEventGuide) {
            ReplaceInfoUtil.post(Nav("/event_guide"))
        } else if (attendeeLogout.launchLoader) {
            val intent = Intent(currentActivity, Loader.getLoaderClass())
            // NEW_TASK with CLEAR_TASK drops the current back stack, so the loader starts in a
            // fresh task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            currentActivity.startActivity(intent)
        }

        AlertUtil.getPopupAlert(currentActivity)
            .text(R.string.logout_successful)
            .show()

    }

    override fun onStart() {
        BusProvider.register(this)
    }

    override fun onStop() {
        BusProvider.unregister(this)
    }

}
