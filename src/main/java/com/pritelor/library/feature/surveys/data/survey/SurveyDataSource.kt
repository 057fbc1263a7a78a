package com.pritelor.library.feature.surveys.data.survey

import io.reactivex.Flowable

interface SurveyDataSource {
    fun getAllSurveys(version: String?): Flowable<SurveyResult>
    fun saveSurveys(links: List<Link>, surveys: List<Survey>): Flowable<SurveyResult>
    fun getSurveys(surveyLink: SurveyLink): Flowable<SurveyResult>
}
