/*
 * Collects related surveys for a linked object: each link factory, in order, yields survey links,
 * and each link is looked up through surveyUseCase. One shared stream feeds two branches, which
 * rejoin in the returned stream. All Success results are combined into one Success, and each Error
 * is passed through as it arrives.
 */
package com.pritelor.library.feature.surveys.domain.related

import com.pritelor.library.feature.surveys.domain.LinkedObjectDTO
import com.pritelor.library.feature.surveys.domain.SurveyResultDTO
import com.pritelor.library.feature.surveys.domain.SurveyUseCase
import io.reactivex.Observable

class DefaultRelatedSurveysUseCase(
    private val surveyUseCase: SurveyUseCase,
    vararg surveyLinkFactories: SurveyLinkFactory = arrayOf(
        DirectSurveyLinkFactory(),
        CategorySurveyLinkFactory(),
        AllSurveyLinkFactory()
    )
) : RelatedSurveysUseCase {

    private val surveyLinkFactoryStream = Observable.fromArray(*surveyLinkFactories)

    override fun getSurveys(linkedObjectDTO: LinkedObjectDTO): Observable<SurveyResultDTO> {
        // Only "entity", "event" and "session" are accepted; any other type throws right away at
        // call time rather than as a stream error.
        val surveyType = when (linkedObjectDTO.type) {
            "entity" -> "entity"
            "event" -> "event"
            "session" -> "session"
            else -> throw IllegalArgumentException("Unknown survey type ${linkedObjectDTO.type}")
        }
        // Shared between the success and error branches; connects once both have subscribed
        val allSurveysStream = surveyLinkFactoryStream
            .concatMap { it.buildSurveyLink(surveyType, linkedObjectDTO) }
            .concatMap {
                surveyUseCase.getSurveys(it, listOf(linkedObjectDTO))
            }.publish()
            .autoConnect(2)

        // toList waits for the shared stream to complete, so this branch emits one Success after
        // any errors. For example, results of 2 and 3 surveys give one Success of 5, and no
        // successes give an empty Success.
        val successStream = allSurveysStream
            .filter { surveyResult -> surveyResult is SurveyResultDTO.Success }
            .cast(SurveyResultDTO.Success::class.java)
            .concatMap { success -> Observable.fromIterable(success.surveys) }
            .toList()
            .toObservable()
            .map<SurveyResultDTO> { surveys -> SurveyResultDTO.Success(surveys) }

        val errorStream = allSurveysStream
            .filter { surveyResult -> surveyResult is SurveyResultDTO.Error }

        // The two subscriptions made by merge reach the autoConnect count of 2, which starts the
        // shared stream.
        return Observable.merge(successStream, errorStream)
    }

}
