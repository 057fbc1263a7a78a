package com.pritelor.library.feature.surveys.data.answer

sealed class AnswerResult {
    data class Success(val surveyAnswers: List<SurveyAnswer>) : AnswerResult()
    data class Error(val reason: Throwable?) : AnswerResult()
}
