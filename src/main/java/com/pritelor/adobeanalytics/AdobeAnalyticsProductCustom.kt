/*
 * A product subclass that installs the Adobe initializer for the analytics component.
 */
package com.pritelor.adobeanalytics

import android.content.Context

import com.pritelor.analytics2.AnalyticsComponent
import com.pritelor.core.model.Product

open class AdobeAnalyticsProductCustom constructor(context: Context) : Product(context) {

    override fun registerAppComponentInitializer() {
        // The base initializers are set first, so this analytics entry is set after them.
        super.registerAppComponentInitializer()
        // Register Adobe Analytics service
        setAppComponentInitializer(AnalyticsComponent::class.java, AdobeAnalyticsLazyInitializer(mContext))
    }
}
