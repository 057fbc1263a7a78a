/*
 * The closing survey row, carrying the survey id, linked objects and submitted flag.
 */
package com.pritelor.library.feature.surveys.view.model

data class SurveySubmitViewModel(
    val surveyId: String,
    val linkedObjects: List<LinkedObjectViewModel>,
    override val title: String,
    val submitted: Boolean
) : SurveyItemViewModel
