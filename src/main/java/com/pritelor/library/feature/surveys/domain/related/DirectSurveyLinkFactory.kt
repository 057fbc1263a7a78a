/*
 * Builds exactly one survey link for the given survey type and linked object. The link's first
 * value is always "entity", whatever the survey type.
 */
package com.pritelor.library.feature.surveys.domain.related

import com.pritelor.library.feature.surveys.domain.LinkedObjectDTO
import com.pritelor.library.feature.surveys.domain.SurveyLinkDTO
import io.reactivex.Observable

class DirectSurveyLinkFactory : SurveyLinkFactory {
    override fun buildSurveyLink(
        surveyType: String,
        linkedObjectDTO: LinkedObjectDTO
    ): Observable<SurveyLinkDTO> {
        return Observable.just(
            SurveyLinkDTO(
                "entity",
                surveyType,
                linkedObjectDTO
            )
        )
    }
}
