/*
 * Retrofit description of the survey sync GET request, resolved against the configured base URL.
 */
package com.pritelor.library.feature.surveys.data.survey.remote

import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface SurveysSyncApi {

    @GET("v1/surveys/sync")
    @Headers("Content-Type: application/json; charset=utf-8")
    fun syncSurveysV1(
        @Query("data_version")
        dataVersion: String?
    ): Flowable<SurveysSyncResponse>

}
