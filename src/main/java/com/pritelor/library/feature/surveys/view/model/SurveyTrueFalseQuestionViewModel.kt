/*
 * Carries a true/false survey question for display: its id, title, option list and String-valued
 * answer model.
 */
package com.pritelor.library.feature.surveys.view.model

internal data class SurveyTrueFalseQuestionViewModel(
    override val id: String,
    override val title: String,
    val options: List<SurveyItemOptionViewModel>,
    override val answer: TrueFalseQuestionAnswerViewModel
): SurveyQuestionItemViewModel<String, TrueFalseQuestionAnswerViewModel>
