/*
 * Registers the interests action provider with the action component when the interests component
 * is lazily initialised. If the action component cannot be obtained, the failure is logged and the
 * feature runs without actions.
 */
package com.pritelor.interests

import android.content.Context

import com.pritelor.actions.ActionComponent
import com.pritelor.actions.api.ActionProvider
import com.pritelor.core.LazyInitializer
import com.pritelor.core.model.Product
import com.selbero.azimov.util.Log

class InterestsLazyInit(
    private val context: Context,
    private val product: Product
) : LazyInitializer<InterestsComponent>() {

    companion object {
        private const val TAG = "InterestsLazyInit"
    }

    override fun run(component: InterestsComponent) {
        try {
            product.getAppComponent(ActionComponent::class.java)
                .registry
                .plus(component.interestActionProvider as ActionProvider<*>)
        } catch (iae: IllegalArgumentException) {
            // A lookup error is logged as a warning with its exception, while a missing class is
            // treated as an expected absence and only noted at info level.
            Log.w(TAG, "Error getting ActionComponent", iae)
        } catch (cne: ClassNotFoundException) {
            //No Action Component found, ignore and run without
            Log.i(TAG, "Unable to register interests with the ActionComponent")
        }
    }
}
