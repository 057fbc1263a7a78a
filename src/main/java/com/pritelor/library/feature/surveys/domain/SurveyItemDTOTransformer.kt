package com.pritelor.library.feature.surveys.domain

import com.pritelor.library.feature.surveys.data.answer.Answer
import com.pritelor.library.feature.surveys.data.survey.MultiSelectQuestionItem
import com.pritelor.library.feature.surveys.data.survey.RatingQuestionItem
import com.pritelor.library.feature.surveys.data.survey.SingleSelectQuestionItem
import com.pritelor.library.feature.surveys.data.survey.SurveyItem
import com.pritelor.library.feature.surveys.data.survey.SurveyItemOption
import com.pritelor.library.feature.surveys.data.survey.TextQuestionItem
import com.pritelor.library.feature.surveys.data.survey.TrueFalseQuestionItem
import com.pritelor.library.feature.surveys.domain.answer.MultiSelectQuestionAnswerDTO
import com.pritelor.library.feature.surveys.domain.answer.RatingQuestionAnswerDTO
import com.pritelor.library.feature.surveys.domain.answer.SingleSelectQuestionAnswerDTO
import com.pritelor.library.feature.surveys.domain.answer.TextQuestionAnswerDTO
import com.pritelor.library.feature.surveys.domain.answer.TrueFalseQuestionAnswerDTO

/**
 * Turns a survey's item and its stored answer into the question DTO; null for items that are no questions
 */
class SurveyItemDTOTransformer {

    fun transform(surveyId: String, linkedObjects: List<LinkedObjectDTO>, item: SurveyItem, answer: Answer<*>?): SurveyQuestionItemDTO<*>? {
        val answerId = answer?.answerId
        val value = answer?.value
        return when (item) {
            is TextQuestionItem -> TextQuestionItemDTO(item.id, item.title,
                TextQuestionAnswerDTO(surveyId, linkedObjects, item.id, answerId, value as? String))
            is SingleSelectQuestionItem -> SingleSelectQuestionItemDTO(item.id, item.title, options(item.options),
                SingleSelectQuestionAnswerDTO(surveyId, linkedObjects, item.id, answerId, value as? String))
            is TrueFalseQuestionItem -> TrueFalseQuestionItemDTO(item.id, item.title, options(item.options),
                TrueFalseQuestionAnswerDTO(surveyId, linkedObjects, item.id, answerId, value as? String))
            is MultiSelectQuestionItem -> MultiSelectQuestionItemDTO(item.id, item.title, options(item.options),
                MultiSelectQuestionAnswerDTO(surveyId, linkedObjects, item.id, answerId,
                    (value as? List<*>)?.map { it.toString() }))
            is RatingQuestionItem -> RatingQuestionItemDTO(item.id, item.title,
                RatingQuestionAnswerDTO(surveyId, linkedObjects, item.id, answerId, value as? Int),
                item.minValue, item.minText, item.maxValue, item.maxText, item.default, item.increment)
            else -> null
        }
    }

    private fun options(options: List<SurveyItemOption>) = options.map { SurveyItemOptionDTO(it.id, it.text) }
}
