package com.pritelor.library.feature.surveys.domain

sealed class SurveyResultDTO {
    data class Success(val surveys: List<SurveyDTO>) : SurveyResultDTO()
    data class Error(val reason: Throwable?) : SurveyResultDTO()
}
