/*
 * A single-choice question: options to pick from and an answer holding a String value.
 */
package com.pritelor.library.feature.surveys.view.model

data class SurveySingleSelectQuestionViewModel(
    override val id: String,
    override val title: String,
    val options: List<SurveyItemOptionViewModel>,
    override val answer: SingleSelectQuestionAnswerViewModel
) : SurveyQuestionItemViewModel<String, SingleSelectQuestionAnswerViewModel>
