package com.pritelor.proxy.websurvey.navigation

import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.pritelor.core.model.Product
import com.pritelor.core.navigation.view.DrawerMenuTheme
import com.pritelor.core.navigation.view.item.DrawerMenuItem
import com.pritelor.core.navigation.view.item.MenuItem
import com.pritelor.core.navigation.view.viewholder.BadgeMenuItemVH
import com.pritelor.core.navigation.view.viewholder.MenuItemInflater
import com.pritelor.core.navigation.view.viewholder.MenuItemViewHolder
import com.pritelor.proxy.config.ProxyConfig
import com.pritelor.proxy.websurvey.ProxyWebSurveyRepository
import com.pritelor.websurveys.WebSurveysComponent
import com.squareup.otto.Subscribe
import com.selbero.azimov.Controller
import com.selbero.azimov.R
import com.selbero.azimov.model.otto.BusProvider
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.util.Log

import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

/**
 * Drawer row showing a survey badge. It subscribes to the bus and the pending-count stream on
 * bind, and releases both in recycle.
 */
class ProxySurveyBadgeItemVH(view: View) : BadgeMenuItemVH(view) {

    private val disposable = CompositeDisposable()
    private val config: ProxyConfig = ProxyConfig()

    override fun bind(menuItem: MenuItem, theme: DrawerMenuTheme) {
        // Paired with unregister in recycle, so logout events reach this item only while it is
        // bound.
        BusProvider.register(this)
        super.bind(menuItem, theme)
        // The option must be exactly 1. A missing option, or an item that is not a DrawerMenuItem,
        // turns the count off.
        val displaySurveyCount =
              (menuItem as? DrawerMenuItem)?.options?.optInt("side_menu_survey_count", 0) == 1

        // Shows the cached count at once (0 if none is stored). The pending-count stream below
        // overwrites it.
        super.onBadgeCount(prefs.getInt("unreadcount", 0))

        if (displaySurveyCount && AttendeeApi.getInstance().isLoggedIn) {
            val repository = Product.getInstance()
                  .getScreenComponent(WebSurveysComponent::class.java)
                  .repository as ProxyWebSurveyRepository

            disposable.add(repository.pendingCount
                  .subscribe { surveysCount: Int -> super.onBadgeCount(surveysCount) })

            // Fetching the surveys refreshes the pending count as a side effect
            if (shouldFetch() || !prefs.contains("unreadcount")) {
                // Fetch errors are only logged, so the badge keeps its current count.
                disposable.add(Product.getInstance()
                      .getScreenComponent(WebSurveysComponent::class.java)
                      .repository
                      .getSurveys()
                      .subscribe({}) { e -> Log.d(TAG, e.message) })
            }
        }
    }

    private val prefs: SharedPreferences
        get() = Controller.getContext()
              .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private val lastCheckTime: Long
        get() = prefs.getLong("last_check", 0)

    /**
     * Strictly after the interval. With last_check = 1,000,000 ms and a 60 s refresh, this is true
     * only past 1,060,000 ms. A missing last_check (0) makes it true at once for any normal
     * refresh value.
     */
    private fun shouldFetch(): Boolean {
        return System.currentTimeMillis() >
              lastCheckTime + TimeUnit.SECONDS.toMillis(config.unreadMessageCountSecondsRefresh())
    }

    override fun recycle() {
        super.recycle()
        // clear(), unlike dispose(), leaves the container usable for the next bind.
        disposable.clear()
        BusProvider.unregister(this)
    }

    @Subscribe
    fun onAttendeeLogout(onAttendeeLogout: AttendeeApi.OnAttendeeLogout) {
        // Removing both keys makes the next logged-in bind fetch, because "unreadcount" is then
        // absent.
        prefs.edit().remove("last_check").apply()
        prefs.edit().remove("unreadcount").apply()
    }

    override val TAG: String
        get() = "ProxySurveyBadgeItemVH"

    companion object : MenuItemInflater {

        const val PREFS_NAME = "survey_count"

        override fun inflate(inflater: LayoutInflater,
                             parent: ViewGroup?): MenuItemViewHolder {
            return ProxySurveyBadgeItemVH(inflater.inflate(R.layout.row_menudrawer_badge, parent, false))
        }

    }

}
