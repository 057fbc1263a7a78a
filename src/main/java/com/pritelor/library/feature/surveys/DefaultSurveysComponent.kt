package com.pritelor.library.feature.surveys

import com.pritelor.core.model.Product
import com.selbero.azimov.Controller

open class DefaultSurveysComponent(private val product: Product) : SurveysComponent {
    override val config: SurveyScreenConfig by lazy { DefaultSurveyScreenConfig(Controller.getContext()) }
}
