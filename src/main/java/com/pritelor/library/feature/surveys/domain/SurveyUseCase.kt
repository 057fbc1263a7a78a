/*
 * Streams survey results for a survey link and its linked objects.
 */
package com.pritelor.library.feature.surveys.domain

import io.reactivex.Observable

interface SurveyUseCase {
    fun getSurveys(surveyLinkDTO: SurveyLinkDTO, linkedObjectDTOs: List<LinkedObjectDTO>): Observable<SurveyResultDTO>
}
