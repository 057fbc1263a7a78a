package com.pritelor.library.feature.surveys.view.model

/**
 * Public, unlike the true/false answer type; answerId and value may be null.
 */
data class TextQuestionAnswerViewModel(
    override val surveyId: String,
    override val linkedObjects: List<LinkedObjectViewModel>,
    override val surveyItemId: String,
    override val answerId: String?,
    override val value: String?
) : AnswerViewModel<String>
