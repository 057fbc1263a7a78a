/*
 * Builds survey view models by loading stored surveys and pairing each with its stored answers.
 * getSurveys turns the link DTO into a SurveyLink and asks SurveyRepository for local surveys. A
 * success result fans out into one AnswerRepository lookup per survey, and each lookup is turned
 * into a SurveyDTO by the mapAnswers transformer. The SurveyDTOs are gathered into one
 * SurveyResultDTO.Success. A repository error becomes a single SurveyResultDTO.Error.
 */
package com.pritelor.library.feature.surveys.domain

import com.pritelor.library.feature.surveys.data.LinkedObject
import com.pritelor.library.feature.surveys.data.answer.Answer
import com.pritelor.library.feature.surveys.data.answer.AnswerRepository
import com.pritelor.library.feature.surveys.data.answer.AnswerResult
import com.pritelor.library.feature.surveys.data.answer.SurveyAnswer
import com.pritelor.library.feature.surveys.data.survey.Survey
import com.pritelor.library.feature.surveys.data.survey.SurveyLink
import com.pritelor.library.feature.surveys.data.survey.SurveyRepository
import com.pritelor.library.feature.surveys.data.survey.SurveyResult
import com.pritelor.library.feature.surveys.domain.submit.SubmitDTO
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.Observable
import org.reactivestreams.Publisher

class DefaultSurveyUseCase(
    private val surveyRepository: SurveyRepository,
    private val answerRepository: AnswerRepository,
    internal val transformer: SurveyItemDTOTransformer
) : SurveyUseCase {

    /**
     * Only the link's linked object is taken from surveyLinkDTO; the answer lookup uses
     * linkedObjectDTOs, which may differ from it.
     */
    override fun getSurveys(surveyLinkDTO: SurveyLinkDTO, linkedObjectDTOs: List<LinkedObjectDTO>): Observable<SurveyResultDTO> {
        val surveyLink = SurveyLink(
            linkType = surveyLinkDTO.linkType,
            surveyType = surveyLinkDTO.surveyType,
            linkedObject = surveyLinkDTO.linkedObject?.let { LinkedObject(it.type, it.id) },
            surveyLinkDTO.linkParent)

        return surveyRepository.getLocalSurveys(surveyLink)
            .toObservable()
            .flatMap { surveyResult ->
                when (surveyResult) {
                    is SurveyResult.Success -> handleSuccess(surveyResult, linkedObjectDTOs)
                    is SurveyResult.Error -> handleError(surveyResult)
                }
            }
    }

    /**
     * Each survey's answer stream is merged by flatMap, then toList emits one list only once every
     * stream completes; with no surveys the result is Success with an empty list.
     */
    private fun handleSuccess(surveyResult: SurveyResult.Success, linkedObjects: List<LinkedObjectDTO>): Observable<SurveyResultDTO> {
        return Flowable.fromIterable(surveyResult.surveys)
            .flatMap { survey ->
                answerRepository.getLocalAnswers(survey.id, linkedObjects.map { LinkedObject(it.type, it.id) })
                    .compose(mapAnswers(survey, linkedObjects))
            }
            .toList()
            .toObservable()
            .map { SurveyResultDTO.Success(it) }
    }

    /**
     * Error answer results are dropped, and only the first stored SurveyAnswer is used. Answers
     * are keyed by surveyItemId, and each survey item is looked up by its id: for items a and b
     * with only a answered, a gets its answer and b gets null.
     */
    private fun mapAnswers(survey: Survey, linkedObjects: List<LinkedObjectDTO>): FlowableTransformer<AnswerResult, SurveyDTO> {
        return FlowableTransformer { upstream ->
            upstream
                .filter { it is AnswerResult.Success }
                .cast(AnswerResult.Success::class.java)
                .flatMap { Flowable.fromIterable(it.surveyAnswers) }
                // Without stored answers, fall back to an empty, unsubmitted answer set
                .first(SurveyAnswer(survey.id, linkedObjects.map { LinkedObject(it.type, it.id) }, false, emptyList<Answer<*>>()))
                .toFlowable()
                .flatMap { surveyAnswer ->
                    Flowable.fromIterable(surveyAnswer.answers)
                        .toMap { it.surveyItemId }
                        .toFlowable()
                        .switchIfEmpty(Publisher<MutableMap<String, Answer<*>>> { emptyMap<String, Answer<*>>() })
                        .map { answersMap ->
                            survey.items.mapNotNull {
                                // Items for which transform returns null are left out of the
                                // SurveyDTO.
                                transformer.transform(
                                    surveyId = survey.id,
                                    linkedObjects = linkedObjects,
                                    item = it,
                                    answer = answersMap[it.id])
                            }
                        }
                        .map {
                            // The submitted flag comes from the answer set, so it is false when
                            // the fallback answer set was used.
                            val submitDTO = SubmitDTO(survey.id, linkedObjects, surveyAnswer.submitted)
                            SurveyDTO(survey.id, survey.name, submitDTO, it)
                        }
                }
        }
    }

    /**
     * Carries the repository's failure reason into the DTO result as one emission.
     */
    private fun handleError(result: SurveyResult.Error): Observable<SurveyResultDTO> =
        Observable.just(SurveyResultDTO.Error(result.reason))
}
