package com.pritelor.library.feature.surveys.data.survey

import io.reactivex.Flowable

/**
 * The surveys: kept locally, synced from the surveys API
 */
interface SurveyRepository {
    fun getLocalSurveys(surveyLink: SurveyLink): Flowable<SurveyResult>
    fun getRemoteSurveys(): Flowable<SurveyResult>
}
