/*
 * Re-authenticates using external credentials stored in secure storage under the current event
 * code. The event code comes from app info, or from the pid string resource when app info has
 * none. If either credential is missing, the listener gets false without calling the API.
 * Otherwise doLogin runs, and an explicit false result deletes the stored credentials so later
 * refreshes stop at the empty check.
 */
package com.pritelor.proxy.auth

import com.pritelor.core.encryption.SecureStorage
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.Product
import com.selbero.azimov.Controller
import com.selbero.azimov.R
import com.selbero.azimov.interfaces.OnFinishListener
import com.selbero.azimov.services.RefreshService

open class ProxyRefreshService(
    override val attendeeApi: ProxyAttendeeApi
) : RefreshService(attendeeApi) {

    override fun refresh(onFinishListener: OnFinishListener?) {
        val appInfo = Product.getInstance().getAppComponent(AppInfoProvider::class.java).getAppInfo()
        val encryptionHelper = Product.getInstance().getAppComponent(SecureStorage::class.java)

        // The event code is the key of the preference store, so a different code reads a different
        // set of credentials.
        val eventCode = appInfo.eventCode ?: Controller.getContext().getString(R.string.pid)

        val eventSpecific = encryptionHelper.getPreference(eventCode)

        val username = eventSpecific.get("external_username", "")
        val password = eventSpecific.get("external_password", "")

        if (username.isNullOrEmpty() || password.isNullOrEmpty()) {
            onFinishListener?.onFinish(false)
            return
        }

        val context = Controller.getContext()
        attendeeApi.doLogin(context, username, password) { success ->
            if (success == false) {
                eventSpecific.remove("external_username")
                eventSpecific.remove("external_password")
            }
            onFinishListener?.onFinish(success)
        }
    }
}
