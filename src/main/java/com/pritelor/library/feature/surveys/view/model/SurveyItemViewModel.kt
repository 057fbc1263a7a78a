package com.pritelor.library.feature.surveys.view.model

/** A row of the surveys screen */
interface SurveyItemViewModel {
    val title: String
}
