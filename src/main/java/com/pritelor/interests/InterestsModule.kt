/*
 * Declares the interests feature to the host app: its identifier, a version read from resources,
 * one component bundle that pairs InterestsComponent with its lazy initializer, and detail-section
 * providers. Detail providers are offered only when the action component can be obtained.
 * Otherwise null is returned, and the host gets no interest detail sections.
 */
package com.pritelor.interests

import android.content.Context
import android.database.Cursor

import com.pritelor.actions.ActionComponent
import com.pritelor.actions.integration.view.ActionDetailSection
import com.pritelor.core.AppComponent
import com.pritelor.core.ComponentBundle
import com.pritelor.core.Module
import com.pritelor.core.model.Product
import com.pritelor.interests.action.InterestActionType
import com.pritelor.interests.feature.interests.R
import com.selbero.azimov.interfaces.DetailsSection
import com.selbero.azimov.interfaces.DetailsView
import com.selbero.azimov.model.DataObject
import com.selbero.azimov.util.Log

class InterestsModule(context: Context, private val product: Product) : Module {

    companion object {
        const val FEATURE_IDENTIFIER = "interests"

        const val TAG = "InterestsModule"
    }

    override val identifier: String = FEATURE_IDENTIFIER

    override val version: String = context.getString(R.string.interests_version)

    /**
     * Built lazily once, so every getAppComponents call returns the same array and the same
     * InterestsComponent instance.
     */
    private val _appComponents by lazy {
        arrayOf<ComponentBundle<out AppComponent>>(
            ComponentBundle(
                InterestsComponent::class,
                InterestsComponent(context, product),
                InterestsLazyInit(context, product)
            )
        )
    }

    override fun getAppComponents(): Array<ComponentBundle<out AppComponent>> = _appComponents

    override fun getDetailSectionProviders(): Map<String, ((Cursor, DetailsView, DataObject) -> DetailsSection)>? {
        try {
            // Called only to check that the action component can be obtained. Its result is
            // unused, and a failure jumps to the catch blocks.
            product.getAppComponent(ActionComponent::class.java)
            // Maps the interest action type's name to a factory that builds an ActionDetailSection
            // for the given cursor, view and data object.
            return mapOf(
                InterestActionType.name to { cursor: Cursor,
                    detailsView: DetailsView,
                    dataObject: DataObject ->
                    ActionDetailSection(InterestActionType, cursor, detailsView, dataObject)
                }
            )
        } catch (iae: IllegalArgumentException) {
            Log.w(TAG, "Error getting ActionComponent", iae)
        } catch (cne: ClassNotFoundException) {
            //No Action Component found, ignore and run without
            Log.i(TAG, "Unable to register interests with the ActionComponent")
        }

        return null
    }
}
