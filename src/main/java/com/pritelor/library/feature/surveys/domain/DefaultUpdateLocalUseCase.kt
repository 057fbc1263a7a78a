/*
 * Implements UpdateRepositoryUseCase by chaining two repository streams: survey results first,
 * then answer results. Each error type is mapped onto the same SurveyResultDTO.Error, keeping only
 * its reason.
 */
package com.pritelor.library.feature.surveys.domain

import com.pritelor.library.feature.surveys.data.answer.AnswerRepository
import com.pritelor.library.feature.surveys.data.answer.AnswerResult
import com.pritelor.library.feature.surveys.data.survey.SurveyRepository
import com.pritelor.library.feature.surveys.data.survey.SurveyResult

import io.reactivex.Flowable

/**
 * Fetches remote surveys / answers and emits only their errors
 */
class DefaultUpdateLocalUseCase(private val surveyRepository: SurveyRepository, private val answerRepository: AnswerRepository) : UpdateRepositoryUseCase {
    /**
     * concatWith subscribes to the answer stream only after the survey stream completes, so a
     * survey stream ending in onError means answers are never fetched. The filter runs before each
     * cast, so the cast cannot fail.
     */
    override fun updateFromRemote(): Flowable<SurveyResultDTO.Error> =
        surveyRepository
            .getRemoteSurveys()
            .filter { it is SurveyResult.Error }
            .cast(SurveyResult.Error::class.java)
            .map { SurveyResultDTO.Error(it.reason) }
            .concatWith(answerRepository
                .getRemoteAnswers()
                .filter { it is AnswerResult.Error }
                .cast(AnswerResult.Error::class.java)
                .map { SurveyResultDTO.Error(it.reason) })
}
