package com.pritelor.library.feature.surveys.data.answer.remote

import com.pritelor.library.feature.surveys.data.answer.SurveyAnswer
import io.reactivex.Flowable

interface AnswerRemoteDataSource {
    fun getAnswers(version: String?): Flowable<AnswerRemoteSurveyResult>
    fun submitAnswers(surveyAnswers: List<SurveyAnswer>, version: String?): Flowable<AnswerRemoteSurveyResult>
}
