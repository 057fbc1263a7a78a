package com.pritelor.library.feature.surveys.domain.answer

import com.pritelor.library.feature.surveys.domain.LinkedObjectDTO

interface AnswerDTO<T> {
    val surveyId: String
    val linkedObjects: List<LinkedObjectDTO>
    val surveyItemId: String
    val answerId: String?
    val value: T?
}

data class MultiSelectQuestionAnswerDTO(
    override val surveyId: String,
    override val linkedObjects: List<LinkedObjectDTO>,
    override val surveyItemId: String,
    override val answerId: String?,
    override val value: List<String>?
) : AnswerDTO<List<String>>

data class RatingQuestionAnswerDTO(
    override val surveyId: String,
    override val linkedObjects: List<LinkedObjectDTO>,
    override val surveyItemId: String,
    override val answerId: String?,
    override val value: Int?
) : AnswerDTO<Int>
