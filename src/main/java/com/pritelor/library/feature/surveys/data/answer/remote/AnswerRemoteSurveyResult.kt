package com.pritelor.library.feature.surveys.data.answer.remote

import com.pritelor.library.feature.surveys.data.answer.SurveyAnswer

sealed class AnswerRemoteSurveyResult {
    data class Success(val version: String?, val surveys: List<SurveyAnswer>) : AnswerRemoteSurveyResult()
    data class Error(val reason: Throwable) : AnswerRemoteSurveyResult()
}
