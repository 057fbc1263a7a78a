package com.pritelor.library.feature.surveys.data.answer

import com.pritelor.library.feature.surveys.data.LinkedObject
import io.reactivex.Flowable

interface AnswerDataSource {
    fun getAnswers(surveyId: String, linkedObjects: List<LinkedObject>): Flowable<AnswerResult>
    fun saveAnswer(surveyId: String, linkedObjects: List<LinkedObject>, answer: Answer<*>): Flowable<SaveAnswerResult>
    fun saveSurveyAnswer(surveyAnswer: SurveyAnswer): Flowable<AnswerResult>
}
