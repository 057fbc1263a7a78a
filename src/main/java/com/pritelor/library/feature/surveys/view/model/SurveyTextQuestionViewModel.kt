/*
 * Free-text question: a title and an answer view model with a String value.
 */
package com.pritelor.library.feature.surveys.view.model

data class SurveyTextQuestionViewModel(
    override val id: String,
    override val title: String,
    override val answer: TextQuestionAnswerViewModel
) : SurveyQuestionItemViewModel<String, TextQuestionAnswerViewModel>
