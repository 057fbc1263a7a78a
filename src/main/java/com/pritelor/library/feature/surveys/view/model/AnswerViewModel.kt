package com.pritelor.library.feature.surveys.view.model

interface AnswerViewModel<out T> {
    val surveyId: String
    val linkedObjects: List<LinkedObjectViewModel>
    val surveyItemId: String
    val answerId: String?
    val value: T?
}

data class SingleSelectQuestionAnswerViewModel(
    override val surveyId: String,
    override val linkedObjects: List<LinkedObjectViewModel>,
    override val surveyItemId: String,
    override val answerId: String?,
    override val value: String?
) : AnswerViewModel<String>

data class MultiSelectQuestionAnswerViewModel(
    override val surveyId: String,
    override val linkedObjects: List<LinkedObjectViewModel>,
    override val surveyItemId: String,
    override val answerId: String?,
    override val value: List<String>?
) : AnswerViewModel<List<String>>

data class RatingQuestionAnswerViewModel(
    override val surveyId: String,
    override val linkedObjects: List<LinkedObjectViewModel>,
    override val surveyItemId: String,
    override val answerId: String?,
    override val value: Int?
) : AnswerViewModel<Int>
