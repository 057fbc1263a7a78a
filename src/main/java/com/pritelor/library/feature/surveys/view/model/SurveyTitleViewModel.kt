/*
 * Heading row of a survey; its text color defaults to a theme lookup made at construction.
 */
package com.pritelor.library.feature.surveys.view.model

import com.selbero.azimov.Controller
import com.selbero.azimov.model.Theme

data class SurveyTitleViewModel(
    override val title: String,
    val titleTextColor: Int = Theme.getColor(Controller.getContext(), "survey_title_item_text_color", true)
) : SurveyItemViewModel
