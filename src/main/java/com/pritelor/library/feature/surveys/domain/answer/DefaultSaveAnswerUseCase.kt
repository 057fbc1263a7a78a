package com.pritelor.library.feature.surveys.domain.answer

import com.pritelor.library.feature.surveys.data.answer.AnswerRepository
import com.pritelor.library.feature.surveys.data.answer.SaveAnswerResult
import io.reactivex.Flowable

/**
 * Stores an answer locally; it reaches the server when its survey is submitted
 */
class DefaultSaveAnswerUseCase(
    private val answerRepository: AnswerRepository,
    private val transformer: AnswerDTOTransformer
) : SaveAnswerUseCase {

    override fun saveAnswer(answer: AnswerDTO<*>): Flowable<AnswerResultDTO> {
        val value = transformer.toAnswer(answer)
            ?: return Flowable.just(AnswerResultDTO.Error(IllegalArgumentException("No answer to ${answer.surveyItemId}")))
        return answerRepository.saveAnswer(answer.surveyId, transformer.toLinkedObjects(answer), value)
            .map {
                when (it) {
                    is SaveAnswerResult.Success -> AnswerResultDTO.Success(answer)
                    is SaveAnswerResult.Error -> AnswerResultDTO.Error(it.reason)
                }
            }
    }
}
