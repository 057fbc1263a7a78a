package com.pritelor.library.feature.surveys.view

import com.pritelor.library.feature.surveys.SurveyScreenConfig
import com.pritelor.library.feature.surveys.domain.LinkedObjectDTO
import com.pritelor.library.feature.surveys.domain.MultiSelectQuestionItemDTO
import com.pritelor.library.feature.surveys.domain.RatingQuestionItemDTO
import com.pritelor.library.feature.surveys.domain.SingleSelectQuestionItemDTO
import com.pritelor.library.feature.surveys.domain.SurveyDTO
import com.pritelor.library.feature.surveys.domain.SurveyItemOptionDTO
import com.pritelor.library.feature.surveys.domain.TextQuestionItemDTO
import com.pritelor.library.feature.surveys.domain.TrueFalseQuestionItemDTO
import com.pritelor.library.feature.surveys.domain.answer.AnswerDTO
import com.pritelor.library.feature.surveys.domain.answer.MultiSelectQuestionAnswerDTO
import com.pritelor.library.feature.surveys.domain.answer.RatingQuestionAnswerDTO
import com.pritelor.library.feature.surveys.domain.answer.SingleSelectQuestionAnswerDTO
import com.pritelor.library.feature.surveys.domain.answer.TextQuestionAnswerDTO
import com.pritelor.library.feature.surveys.domain.answer.TrueFalseQuestionAnswerDTO
import com.pritelor.library.feature.surveys.domain.submit.SubmitDTO
import com.pritelor.library.feature.surveys.view.model.AnswerViewModel
import com.pritelor.library.feature.surveys.view.model.LinkedObjectViewModel
import com.pritelor.library.feature.surveys.view.model.MultiSelectQuestionAnswerViewModel
import com.pritelor.library.feature.surveys.view.model.RatingQuestionAnswerViewModel
import com.pritelor.library.feature.surveys.view.model.SingleSelectQuestionAnswerViewModel
import com.pritelor.library.feature.surveys.view.model.SurveyItemOptionViewModel
import com.pritelor.library.feature.surveys.view.model.SurveyItemViewModel
import com.pritelor.library.feature.surveys.view.model.SurveyMultiSelectQuestionViewModel
import com.pritelor.library.feature.surveys.view.model.SurveyRatingQuestionViewModel
import com.pritelor.library.feature.surveys.view.model.SurveySingleSelectQuestionViewModel
import com.pritelor.library.feature.surveys.view.model.SurveySubmitViewModel
import com.pritelor.library.feature.surveys.view.model.SurveyTextQuestionViewModel
import com.pritelor.library.feature.surveys.view.model.SurveyTitleViewModel
import com.pritelor.library.feature.surveys.view.model.SurveyTrueFalseQuestionViewModel
import com.pritelor.library.feature.surveys.view.model.TextQuestionAnswerViewModel
import com.pritelor.library.feature.surveys.view.model.TrueFalseQuestionAnswerViewModel

/**
 * Turns the surveys into the rows of the screen (each survey's title, its questions, its submit button) and the
 * screen's answers and submits back into DTOs
 */
class SurveyItemViewModelTransformer(private val config: SurveyScreenConfig) {

    fun transformToViewModel(surveys: List<SurveyDTO>): List<SurveyItemViewModel> = surveys.flatMap { survey ->
        listOf<SurveyItemViewModel>(SurveyTitleViewModel(survey.title)) +
                survey.items.mapNotNull { item ->
                    when (item) {
                        is TextQuestionItemDTO -> SurveyTextQuestionViewModel(item.id, item.title, transformToViewModel(item.answer) as TextQuestionAnswerViewModel)
                        is SingleSelectQuestionItemDTO -> SurveySingleSelectQuestionViewModel(item.id, item.title, options(item.options),
                            transformToViewModel(item.answer) as SingleSelectQuestionAnswerViewModel)
                        is MultiSelectQuestionItemDTO -> SurveyMultiSelectQuestionViewModel(item.id, item.title, options(item.options),
                            transformToViewModel(item.answer) as MultiSelectQuestionAnswerViewModel)
                        is TrueFalseQuestionItemDTO -> SurveyTrueFalseQuestionViewModel(item.id, item.title, options(item.options),
                            transformToViewModel(item.answer) as TrueFalseQuestionAnswerViewModel)
                        is RatingQuestionItemDTO -> SurveyRatingQuestionViewModel(item.id, item.title,
                            transformToViewModel(item.answer) as RatingQuestionAnswerViewModel,
                            item.minValue, item.minText, item.maxValue, item.maxText, item.default, item.increment)
                        else -> null
                    }
                } +
                transformToViewModel(survey.submit)
    }

    fun transformToViewModel(submit: SubmitDTO): SurveySubmitViewModel = SurveySubmitViewModel(
        submit.surveyId,
        submit.linkedObjects.map { LinkedObjectViewModel(it.type, it.id) },
        if (submit.submitted) config.submitButtonSubmittedTitle() else config.submitButtonTitle(),
        submit.submitted)

    fun transformToDTO(submit: SurveySubmitViewModel): SubmitDTO =
        SubmitDTO(submit.surveyId, submit.linkedObjects.map { LinkedObjectDTO(it.type, it.id) }, submit.submitted)

    fun transformToViewModel(answer: AnswerDTO<*>): AnswerViewModel<*>? {
        val linked = answer.linkedObjects.map { LinkedObjectViewModel(it.type, it.id) }
        return when (answer) {
            is TextQuestionAnswerDTO -> TextQuestionAnswerViewModel(answer.surveyId, linked, answer.surveyItemId, answer.answerId, answer.value)
            is SingleSelectQuestionAnswerDTO -> SingleSelectQuestionAnswerViewModel(answer.surveyId, linked, answer.surveyItemId, answer.answerId, answer.value)
            is MultiSelectQuestionAnswerDTO -> MultiSelectQuestionAnswerViewModel(answer.surveyId, linked, answer.surveyItemId, answer.answerId, answer.value)
            is TrueFalseQuestionAnswerDTO -> TrueFalseQuestionAnswerViewModel(answer.surveyId, linked, answer.surveyItemId, answer.answerId, answer.value)
            is RatingQuestionAnswerDTO -> RatingQuestionAnswerViewModel(answer.surveyId, linked, answer.surveyItemId, answer.answerId, answer.value)
            else -> null
        }
    }

    fun transformToDTO(answer: AnswerViewModel<*>): AnswerDTO<*>? {
        val linked = answer.linkedObjects.map { LinkedObjectDTO(it.type, it.id) }
        return when (answer) {
            is TextQuestionAnswerViewModel -> TextQuestionAnswerDTO(answer.surveyId, linked, answer.surveyItemId, answer.answerId, answer.value)
            is SingleSelectQuestionAnswerViewModel -> SingleSelectQuestionAnswerDTO(answer.surveyId, linked, answer.surveyItemId, answer.answerId, answer.value)
            is MultiSelectQuestionAnswerViewModel -> MultiSelectQuestionAnswerDTO(answer.surveyId, linked, answer.surveyItemId, answer.answerId, answer.value)
            is TrueFalseQuestionAnswerViewModel -> TrueFalseQuestionAnswerDTO(answer.surveyId, linked, answer.surveyItemId, answer.answerId, answer.value)
            is RatingQuestionAnswerViewModel -> RatingQuestionAnswerDTO(answer.surveyId, linked, answer.surveyItemId, answer.answerId, answer.value)
            else -> null
        }
    }

    /** The row with the stored [answer] when it is the answer's question */
    fun applyAnswer(item: SurveyItemViewModel, answer: AnswerViewModel<*>): SurveyItemViewModel = when {
        item is SurveyTextQuestionViewModel && answer is TextQuestionAnswerViewModel && item.answer.sameQuestion(answer) -> item.copy(answer = answer)
        item is SurveySingleSelectQuestionViewModel && answer is SingleSelectQuestionAnswerViewModel && item.answer.sameQuestion(answer) -> item.copy(answer = answer)
        item is SurveyMultiSelectQuestionViewModel && answer is MultiSelectQuestionAnswerViewModel && item.answer.sameQuestion(answer) -> item.copy(answer = answer)
        item is SurveyTrueFalseQuestionViewModel && answer is TrueFalseQuestionAnswerViewModel && item.answer.sameQuestion(answer) -> item.copy(answer = answer)
        item is SurveyRatingQuestionViewModel && answer is RatingQuestionAnswerViewModel && item.answer.sameQuestion(answer) -> item.copy(answer = answer)
        else -> item
    }

    private fun AnswerViewModel<*>.sameQuestion(other: AnswerViewModel<*>) =
        surveyId == other.surveyId && surveyItemId == other.surveyItemId && linkedObjects == other.linkedObjects

    private fun options(options: List<SurveyItemOptionDTO>) = options.map { SurveyItemOptionViewModel(it.id, it.text) }
}
