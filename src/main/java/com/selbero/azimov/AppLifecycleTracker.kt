/*
 * Records when a DualPanelActivity or NavActivity pauses. When one of them resumes after the
 * configured display period has passed, it resets the shown content to the default navigation
 * item. The pause and resume callbacks share state only through the Sync value under the companion
 * key, and the other callbacks do nothing.
 */
package com.selbero.azimov

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.pritelor.config.CONFIG
import com.pritelor.core.activity.NavActivity
import com.pritelor.core.model.Product
import com.pritelor.core.navigation.NavigationComponent
import com.selbero.azimov.pojo.Nav
import com.selbero.azimov.services.Sync
import com.selbero.azimov.util.ReplaceInfoUtil

class AppLifecycleTracker: Application.ActivityLifecycleCallbacks {
    override fun onActivityPaused(activity: Activity) {
        if (activity is DualPanelActivity || activity is NavActivity) {
            val currentTime = System.currentTimeMillis()
            val i = PREF_DEFAULT_SELECTION_INACTIVITY_PERIOD
            Sync.put(i, currentTime)
        }
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        if (activity is DualPanelActivity || activity is NavActivity) {
            val currentTime = System.currentTimeMillis()
            val inactivity = CONFIG.defaultSelectionDisplayPeriod()
            val i = PREF_DEFAULT_SELECTION_INACTIVITY_PERIOD
            // With nothing stored yet, last is 0L, so the check below compares the current epoch
            // time against the period alone.
            val last = Sync.get(i, 0L) as Long

            // A negative period turns the reset off. Example: with a period of 60000, a pause at
            // 1000 and a resume at 62000 gives 62000 > 61000, so the default item is posted; a
            // resume at 50000 posts nothing.
            if ((currentTime > last.plus(inactivity)) && inactivity >= 0) {
                Product.getInstance()
                .let { f ->
                    val productNavItem = 
                        f.getAppComponent(NavigationComponent::class.java)
                        .navigationUseCase.blockingFirst().getDefaultNavigationItem()
                    // blockingFirst and blockingGet wait on the calling thread; if no default item
                    // is emitted, a Nav with an empty uri is posted instead.
                    ReplaceInfoUtil.post(productNavItem.map { 
                        val nav = Nav(it.uri)
                        nav.menuId = it.menuId
                        nav
                    }.blockingGet(Nav("")))
                }
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    companion object {
        /**
         * Sync key for inactivity timer
         */
        const val PREF_DEFAULT_SELECTION_INACTIVITY_PERIOD = "Sync_default_selection_inactivity_period"
    }
}
