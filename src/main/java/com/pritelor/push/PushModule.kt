package com.pritelor.push

import android.content.Context

import com.pritelor.core.AppComponent
import com.pritelor.core.ComponentBundle
import com.pritelor.core.Module
import com.pritelor.core.model.Product
import com.pritelor.push.messages.DefaultPushInboxScreenComponent
import com.pritelor.push.messages.PushInboxScreenComponent
import com.pritelor.push.messages.PushMessageScreenComponent
import com.pritelor.push.urbanairship.AirshipLazyInitializer
import com.pritelor.push.urbanairship.UrbanAirshipPushAppComponent
import com.pritelor.push.urbanairship.UrbanAirshipPushMessageScreenComponent
import com.pritelor.screen.ScreenComponent
import com.selbero.azimov.R

class PushModule(private val context: Context,
                 private val product: Product) : Module {

    override val identifier: String = "Push"

    /**
     * Taken from the product_version string resource, so it follows the app build.
     */
    override val version: String = context.getString(R.string.product_version)

    /**
     * Lookups by PushAppComponent resolve to the Urban Airship implementation, which is set up
     * through AirshipLazyInitializer.
     */
    override fun getAppComponents(): Array<ComponentBundle<out AppComponent>> {
        return arrayOf(
              ComponentBundle(
                    PushAppComponent::class,
                    component = UrbanAirshipPushAppComponent(),
                    lazyInitializer = AirshipLazyInitializer()
              )
        )
    }

    /**
     * Screens are keyed by their interface types, so callers resolve these implementations without
     * naming them.
     */
    override fun getScreenComponents(): Array<ComponentBundle<out ScreenComponent>> {
        return arrayOf(
              ComponentBundle(
                    PushInboxScreenComponent::class,
                    component = DefaultPushInboxScreenComponent(product)
              ),
              ComponentBundle(
                    PushMessageScreenComponent::class,
                    component = UrbanAirshipPushMessageScreenComponent()
              )
        )
    }

}
