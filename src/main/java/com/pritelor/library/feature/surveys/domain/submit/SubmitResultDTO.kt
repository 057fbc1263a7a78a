package com.pritelor.library.feature.surveys.domain.submit

sealed class SubmitResultDTO {
    data class Success(val submitSurveyDTO: SubmitDTO) : SubmitResultDTO()
    data class Error(val reason: Throwable?) : SubmitResultDTO()
}
