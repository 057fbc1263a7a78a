/*
 * Survey question with an id, a title and a String-typed answer; data-class equality compares all
 * three.
 */
package com.pritelor.library.feature.surveys.domain

import com.pritelor.library.feature.surveys.domain.answer.AnswerDTO

data class TextQuestionItemDTO(
    override val id: String,
    override val title: String,
    override val answer: AnswerDTO<String>,
) : SurveyQuestionItemDTO<String>
