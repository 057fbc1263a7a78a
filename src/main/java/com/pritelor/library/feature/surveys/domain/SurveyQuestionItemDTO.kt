package com.pritelor.library.feature.surveys.domain

import com.pritelor.library.feature.surveys.domain.answer.AnswerDTO

interface SurveyQuestionItemDTO<T> {
    val id: String
    val title: String
    val answer: AnswerDTO<T>
}

data class SurveyItemOptionDTO(val id: String, val text: String)
