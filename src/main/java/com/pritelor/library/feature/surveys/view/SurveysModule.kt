/*
 * Registers the surveys feature with the core module system. It supplies one app component bundle
 * with its lazy initializer, one screen component and a details-section factory keyed by style.
 * The constructor's context supplies the version string, and product is handed to both default
 * components.
 */
package com.pritelor.library.feature.surveys.view

import android.content.Context
import android.database.Cursor

import com.pritelor.core.AppComponent
import com.pritelor.core.ComponentBundle
import com.pritelor.core.Module
import com.pritelor.core.model.Product
import com.pritelor.library.feature.surveys.DefaultSurveysAppComponent
import com.pritelor.library.feature.surveys.DefaultSurveysComponent
import com.pritelor.library.feature.surveys.R
import com.pritelor.library.feature.surveys.SurveysAppComponent
import com.pritelor.library.feature.surveys.SurveysAppComponentLazyInit
import com.pritelor.library.feature.surveys.SurveysComponent
import com.pritelor.library.feature.surveys.view.detail.SurveyDetailsSection
import com.pritelor.screen.ScreenComponent
import com.selbero.azimov.interfaces.DetailsSection
import com.selbero.azimov.interfaces.DetailsView
import com.selbero.azimov.model.DataObject

import kotlin.collections.mapOf

class SurveysModule(
  private val context: Context,
  private val product: Product
) : Module {
  override val identifier = "surveys"
  /**
   * Read from resources at construction, so the context must be usable then.
   */
  override val version: String = context.getString(R.string.surveys_version)

  /**
   * Each call builds new component instances; nothing is cached here.
   */
  override fun getAppComponents(): Array<ComponentBundle<out AppComponent>> {
    return arrayOf(
      ComponentBundle(
        SurveysAppComponent::class,
        DefaultSurveysAppComponent(context, product),
        SurveysAppComponentLazyInit()
      )
    )
  }

  override fun getScreenComponents(): Array<ComponentBundle<out ScreenComponent>> = arrayOf(
    ComponentBundle(
      SurveysComponent::class,
      DefaultSurveysComponent(product)
    )
  )

  /**
   * Maps the "survey" style to the SurveyDetailsSection constructor, which builds a section from
   * its cursor, view and data object.
   */
  override fun getDetailSectionProviders(): Map<String, (Cursor, DetailsView, DataObject) -> DetailsSection> =
    mapOf(
      SurveyDetailsSection.STYLE to ::SurveyDetailsSection
    )
}
