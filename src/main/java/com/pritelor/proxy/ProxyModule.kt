package com.pritelor.proxy

import android.content.Context

import com.pritelor.core.AppComponent
import com.pritelor.core.ComponentBundle
import com.pritelor.core.Module
import com.pritelor.core.model.Product
import com.pritelor.core.navigation.NavigationComponent
import com.pritelor.proxy.websurvey.ProxyWebSurveyComponent
import com.pritelor.proxy.websurvey.navigation.ProxySurveysNavigationComponent
import com.pritelor.screen.ScreenComponent
import com.pritelor.websurveys.WebSurveysComponent
import com.selbero.azimov.R

/**
 * Proxy Module
 * Module of the features served through the Eventbase proxy: the web surveys screen, and the drawer
 * that shows their pending count
 */
class ProxyModule(context: Context, product: Product) : Module {

    override val identifier: String = "Proxy"

    override val version: String = context.getString(R.string.product_version)

    override fun getAppComponents(): Array<ComponentBundle<out AppComponent>> = arrayOf(
        ComponentBundle(NavigationComponent::class, ProxySurveysNavigationComponent())
    )

    override fun getScreenComponents(): Array<ComponentBundle<out ScreenComponent>> = arrayOf(
        ComponentBundle(WebSurveysComponent::class, ProxyWebSurveyComponent())
    )
}
