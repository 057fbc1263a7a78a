/*
 * A question answered with an Int, described by labelled min and max values. The default and
 * increment values may be null.
 */
package com.pritelor.library.feature.surveys.domain

import com.pritelor.library.feature.surveys.domain.answer.AnswerDTO

data class RatingQuestionItemDTO(
    override val id: String,
    override val title: String,
    override val answer: AnswerDTO<Int>,
    val minValue: Int, val minText: String,
    val maxValue: Int, val maxText: String,
    val default: Int? = null,
    val increment: Int? = null
) : SurveyQuestionItemDTO<Int>
