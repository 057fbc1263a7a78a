package com.pritelor.proxy.websurvey.navigation

import com.pritelor.core.model.Product
import com.pritelor.core.navigation.NavigationComponent
import com.pritelor.proxy.config.ProxyConfig
import com.pritelor.websurveys.WebSurveysComponent
import com.squareup.otto.Subscribe
import com.selbero.azimov.services.AttendeeApi

class ProxySurveysNavigationComponent : NavigationComponent() {

    private val config: ProxyConfig = ProxyConfig()

    /**
     * The badge holder is registered for the surveys path before the base handling runs. With
     * counts disabled, that path keeps its ordinary holder.
     */
    override fun onDatabaseUpdateComplete() {
        if (config.surveysCountEnabled()) {
            menuItemViewHolderFactory.registerMenuItem(
                  Product.getInstance().getScreenComponent(WebSurveysComponent::class.java).path,
                  ProxySurveyBadgeItemVH
            )
        }
        super.onDatabaseUpdateComplete()
    }

    /**
     * Both login and logout rebuild, since the badge only fetches while logged in.
     */
    @Subscribe
    fun onProxyAttendeeLogin(onAttendeeLogin: AttendeeApi.OnAttendeeLogin) {
        rebuildUseCase()
    }

    @Subscribe
    fun onProxyAttendeeLogout(onAttendeeLogout: AttendeeApi.OnAttendeeLogout) {
        rebuildUseCase()
    }
}
