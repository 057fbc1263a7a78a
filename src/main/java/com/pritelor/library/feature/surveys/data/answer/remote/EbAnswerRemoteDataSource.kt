/*
 * Fetches and submits survey answers over HTTP, using Retrofit with a Gson converter and an
 * RxJava2 call adapter. Both public calls build a SurveysAnswersApi proxy from the shared retrofit
 * instance and map each response through toAnswerRemoteSurveyResult. Any stream error becomes an
 * Error item through onErrorReturn, so subscribers receive failures as values rather than through
 * onError. When getAnswers is given a null or empty version it passes null, so Retrofit leaves out
 * the data_version query parameter.
 */
package com.pritelor.library.feature.surveys.data.answer.remote

import com.pritelor.library.feature.surveys.data.answer.Answer
import com.pritelor.library.feature.surveys.data.answer.SurveyAnswer
import com.google.gson.GsonBuilder
import io.reactivex.Flowable
import io.reactivex.Single
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Eb remote answers data source implementation
 */
internal class EbAnswerRemoteDataSource(okHttpClient: OkHttpClient, baseUrl: String) : AnswerRemoteDataSource {

    /**
     * Registering the adapter for Answer and all its subtypes lets the polymorphic questions list
     * in AnswersSyncResponse be deserialized.
     */
    private val gson = GsonBuilder()
            .registerTypeHierarchyAdapter(Answer::class.java, AnswerJsonTypeAdapter())
            .create()

    //region Internal

    private val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

    //endregion

    //region Public

    override fun getAnswers(version: String?): Flowable<AnswerRemoteSurveyResult> =
            retrofit.create(SurveysAnswersApi::class.java)
                    .getSurveyAnswersV1(version.takeUnless { it.isNullOrEmpty() })
                    .flatMap(::toAnswerRemoteSurveyResult)
                    .onErrorReturn(::handleError)

    /**
     * Unlike getAnswers, this passes the version through unchanged, even when it is empty, and
     * converts each survey answer with toAnswerRequestSurvey.
     */
    override fun submitAnswers(surveyAnswers: List<SurveyAnswer>, version: String?): Flowable<AnswerRemoteSurveyResult> =
            retrofit.create(SurveysAnswersApi::class.java)
                    .postSurveyAnswersV1(AnswersSyncRequest(version, surveyAnswers.map(SurveyAnswer::toAnswerRequestSurvey)))
                    .flatMap(::toAnswerRemoteSurveyResult)
                    .onErrorReturn(::handleError)

    //endregion

    //region Mapping

    private fun toAnswerRemoteSurveyResult(response: AnswersSyncResponse): Flowable<AnswerRemoteSurveyResult> =
            response.data?.run {
                // The Data fields are copied into locals inside run, so the emitter lambda
                // captures them; if data is null, the elvis branch yields an Error wrapping
                // IllegalArgumentException.
                val version = dataVersion
                val surveys = surveys

                // Mapping is deferred until subscription, and if toSurveyAnswer throws inside
                // create, Single.create reports it as an error that onErrorReturn later turns into
                // Error.
                Single.create<AnswerRemoteSurveyResult> { emitter ->
                    val surveyAnswers = surveys.map { survey ->
                        survey.toSurveyAnswer()
                    }

                    // The version is null whenever the server sent no data_version.
                    emitter.onSuccess(AnswerRemoteSurveyResult.Success(version, surveyAnswers))
                }.toFlowable()
            } ?: illegalArgumentError("No data in survey answer sync response")


    /**
     * Network, HTTP and parsing failures all end the stream with this single Error item.
     */
    private fun handleError(it: Throwable): AnswerRemoteSurveyResult = AnswerRemoteSurveyResult.Error(it)

    //endregion

    //region Helpers

    private fun illegalArgumentError(reason: String): Flowable<AnswerRemoteSurveyResult> =
            Flowable.just(AnswerRemoteSurveyResult.Error(IllegalArgumentException(reason)))

    //endregion

}
