package com.pritelor.library.feature.surveys.domain.answer

sealed class AnswerResultDTO {
    data class Success(val answer: AnswerDTO<*>) : AnswerResultDTO()
    data class Error(val reason: Throwable?) : AnswerResultDTO()
}
