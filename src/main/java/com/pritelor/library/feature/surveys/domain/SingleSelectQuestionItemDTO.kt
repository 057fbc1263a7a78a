/*
 * A question with a list of options, whose answer holds a single string rather than the
 * multi-select variant's list.
 */
package com.pritelor.library.feature.surveys.domain

import com.pritelor.library.feature.surveys.domain.answer.AnswerDTO

data class SingleSelectQuestionItemDTO(
    override val id: String,
    override val title: String,
    val options: List<SurveyItemOptionDTO>,
    override val answer: AnswerDTO<String>
) : SurveyQuestionItemDTO<String>
