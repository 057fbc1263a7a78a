/*
 * Contract for getting a stream of survey results related to a given linked object.
 */
package com.pritelor.library.feature.surveys.domain.related

import com.pritelor.library.feature.surveys.domain.LinkedObjectDTO
import com.pritelor.library.feature.surveys.domain.SurveyResultDTO
import io.reactivex.Observable

interface RelatedSurveysUseCase {

    fun getSurveys(linkedObjectDTO: LinkedObjectDTO): Observable<SurveyResultDTO>

}
