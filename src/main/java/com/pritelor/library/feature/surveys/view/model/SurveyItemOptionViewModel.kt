package com.pritelor.library.feature.surveys.view.model

import com.selbero.azimov.Controller
import com.selbero.azimov.model.Theme

data class SurveyItemOptionViewModel(
    val id: String,
    val text: String,
    val textColor: Int = Theme.getColor(Controller.getContext(), "survey_option_text_color", true)
)
