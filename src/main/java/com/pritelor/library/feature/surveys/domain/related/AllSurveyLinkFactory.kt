package com.pritelor.library.feature.surveys.domain.related

import com.pritelor.library.feature.surveys.domain.LinkedObjectDTO
import com.pritelor.library.feature.surveys.domain.SurveyLinkDTO
import io.reactivex.Observable

/**
 * Links to the surveys of every object of the type
 */
class AllSurveyLinkFactory : SurveyLinkFactory {
    override fun buildSurveyLink(surveyType: String, linkedObjectDTO: LinkedObjectDTO): Observable<SurveyLinkDTO> =
        Observable.just(SurveyLinkDTO("all", surveyType, null))
}
