/*
 * Declares the Retrofit endpoints for reading and posting survey answers on one path, and both
 * return the sync response as a Flowable.
 */
package com.pritelor.library.feature.surveys.data.answer.remote

import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Surveys answers Eb Retrofit API
 */
internal interface SurveysAnswersApi {

    /**
     * When version is null, Retrofit drops the data_version query parameter.
     */
    @GET("/v1/surveys/answers")
    @Headers("Content-Type: application/json; charset=utf-8")
    fun getSurveyAnswersV1(@Query("data_version") version: String?): Flowable<AnswersSyncResponse>

    /**
     * The request body is serialized with the Gson converter configured in
     * EbAnswerRemoteDataSource.
     */
    @POST("/v1/surveys/answers")
    @Headers("Content-Type: application/json; charset=utf-8")
    fun postSurveyAnswersV1(@Body body: AnswersSyncRequest): Flowable<AnswersSyncResponse>
}
