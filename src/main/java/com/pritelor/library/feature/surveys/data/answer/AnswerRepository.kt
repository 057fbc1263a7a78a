package com.pritelor.library.feature.surveys.data.answer

import com.pritelor.library.feature.surveys.data.LinkedObject
import io.reactivex.Flowable

/**
 * The answers given to surveys: kept locally, synced with and submitted to the surveys API
 */
interface AnswerRepository {
    fun getLocalAnswers(surveyId: String, linkedObjects: List<LinkedObject>): Flowable<AnswerResult>
    fun getRemoteAnswers(): Flowable<AnswerResult>
    fun saveAnswer(surveyId: String, linkedObjects: List<LinkedObject>, answer: Answer<*>): Flowable<SaveAnswerResult>
    fun submitAnswers(surveyAnswers: List<SurveyAnswer>): Flowable<AnswerResult>
}
