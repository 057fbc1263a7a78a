/*
 * Once an AppInfoProvider is ready, fetches its AppInfo on the computation scheduler and copies
 * selected values into crash report attributes. run only starts the subscription and then returns,
 * so the attributes are set later. setCrashAttributes runs for every AppInfo the stream emits.
 */
package com.pritelor.core.model

import com.pritelor.core.LazyInitializer
import com.pritelor.library.feature.logging.CrashReportManager
import com.selbero.azimov.util.Log
import io.reactivex.schedulers.Schedulers

class AppInfoLazyInit(private val crashReportManager: CrashReportManager) : LazyInitializer<AppInfoProvider>() {

    override fun run(appInfoProvider: AppInfoProvider) {
        Log.i(TAG, "Running logic in AppInfoLazyInit")
        val appInfoObservable = appInfoProvider
            .appInfo()
            .subscribeOn(Schedulers.computation())
        appInfoObservable.subscribe(
            { appInfo ->
                Log.i(TAG, "Setting crash attributes in AppInfoLazyInit")
                setCrashAttributes(appInfo)
            },
            {
                // An error is only logged. Any attributes set by earlier emissions stay as they
                // were.
                Log.i(TAG, "Error in AppInfoLazyInit")
            }
        )
    }

    private fun setCrashAttributes(appInfo: AppInfo) {
        crashReportManager.setAttribute("app_code", appInfo.appCode)
        // When the event code is null, its key is cleared rather than skipped, so an event code
        // from an earlier AppInfo does not stay in reports.
        appInfo.eventCode?.let { eventCode ->
            crashReportManager.setAttribute("event_code", eventCode)
        } ?: run {
            crashReportManager.clearAttribute("event_code")
        }
        // AppInfo already turns an empty cluster group into null, so "" also clears this key.
        appInfo.clusterGroup?.let { clusterGroup ->
            crashReportManager.setAttribute("cluster_group", clusterGroup)
        } ?: run {
            crashReportManager.clearAttribute("cluster_group")
        }
        // eventbaseUri and productVersion default to empty values in AppInfo instead of null, so
        // these keys are set even when the values are missing.
        crashReportManager.setAttribute("eventbase_uri", appInfo.eventbaseUri)
        crashReportManager.setAttribute("schedule_database_version", appInfo.scheduleDatabaseVersion)
        crashReportManager.setAttribute("product_version", appInfo.productVersion)
    }

    companion object {
        private const val TAG = "AppInfoLazyInit"
    }
}
