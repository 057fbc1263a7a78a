package com.pritelor.library.feature.surveys.domain.submit

import com.pritelor.library.feature.surveys.data.answer.AnswerRepository
import com.pritelor.library.feature.surveys.data.answer.AnswerResult
import com.pritelor.library.feature.surveys.domain.UpdateRepositoryUseCase
import io.reactivex.Observable

/**
 * Submits the stored answers of a survey: brings the answers up to date first, refuses a survey without
 * answers, then posts them marked as submitted; the server's answers are stored back
 */
class DefaultSubmitSurveyUseCase(
    private val updateRepositoryUseCase: UpdateRepositoryUseCase,
    private val answerRepository: AnswerRepository,
    private val transformer: SubmitDTOTransformer
) : SubmitSurveyUseCase {

    override fun submitSurvey(submit: SubmitDTO): Observable<SubmitResultDTO> {
        val linkedObjects = transformer.toLinkedObjects(submit)
        return updateRepositoryUseCase.updateFromRemote()
            .ignoreElements()
            .onErrorComplete()
            .andThen(answerRepository.getLocalAnswers(submit.surveyId, linkedObjects))
            .firstElement()
            .toObservable()
            .flatMap { local ->
                val surveyAnswer = (local as? AnswerResult.Success)?.surveyAnswers?.firstOrNull()
                when {
                    local is AnswerResult.Error -> Observable.just(SubmitResultDTO.Error(local.reason))
                    surveyAnswer == null || surveyAnswer.answers.isEmpty() ->
                        Observable.just(SubmitResultDTO.Error(NoAnswersException(submit.surveyId)))
                    else -> answerRepository.submitAnswers(listOf(surveyAnswer.copy(submitted = true)))
                        .toObservable()
                        .map { result ->
                            when (result) {
                                is AnswerResult.Success -> SubmitResultDTO.Success(
                                    result.surveyAnswers.firstOrNull { it.surveyId == submit.surveyId }
                                        ?.let { transformer.toSubmitDTO(submit, it) } ?: submit.copy(submitted = true))
                                is AnswerResult.Error -> SubmitResultDTO.Error(result.reason)
                            }
                        }
                }
            }
    }
}

/** The refusal of a survey that has no answer to submit */
class NoAnswersException(surveyId: String) : IllegalStateException("No answers to submit for survey $surveyId")
