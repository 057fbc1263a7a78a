package com.pritelor.library.feature.surveys.domain

import com.pritelor.library.feature.surveys.domain.submit.SubmitDTO

/** A survey with its questions, each with its answer, and its submit state */
data class SurveyDTO(
    val id: String,
    val title: String,
    val submit: SubmitDTO,
    val items: List<SurveyQuestionItemDTO<*>>
)
