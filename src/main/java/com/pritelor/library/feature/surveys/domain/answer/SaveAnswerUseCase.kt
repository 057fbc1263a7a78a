package com.pritelor.library.feature.surveys.domain.answer

import io.reactivex.Flowable

interface SaveAnswerUseCase {
    fun saveAnswer(answer: AnswerDTO<*>): Flowable<AnswerResultDTO>
}
