/*
 * Fetches every survey from a remote sync endpoint and turns the reply into one
 * RemoteSurveyResult. A caller's version string goes to SurveysSyncApi through Retrofit. Each
 * response is mapped by toRemoteSurveyResult with the SurveySyncResponseExt converters, which
 * build surveys and a flat list of their links. Failures come back as RemoteSurveyResult.Error
 * values, not as stream errors, so subscribers only need to handle onNext.
 */
package com.pritelor.library.feature.surveys.data.survey.remote

import com.pritelor.library.feature.surveys.data.survey.SurveyItemTransformer
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class EbRemoteDataSource(
    private val surveyItemTransformer: SurveyItemTransformer,
    okHttpClient: OkHttpClient,
    baseUrl: String
) : RemoteDataSource {
    /**
     * Built once per instance with Gson body parsing and the RxJava2 call adapter, so API methods
     * can return Flowable.
     */
    private val retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    override fun getAllSurveys(version: String?): Flowable<RemoteSurveyResult> {
        // An empty string becomes null, so Retrofit drops the data_version query parameter and the
        // request looks like a first sync.
        val syncVersion = if (version.isNullOrEmpty()) null else version

        return retrofit.create(SurveysSyncApi::class.java)
            .syncSurveysV1(syncVersion)
            .flatMap(::toRemoteSurveyResult)
            .onErrorReturn(::handleError)
    }

    private fun toRemoteSurveyResult(response: SurveysSyncResponse): Flowable<RemoteSurveyResult> {
        val data = response.data
        return if (data != null) {
            val (version, remoteSurveys) = data
            // The mapping runs only when this Flowable is subscribed, and it emits exactly one
            // Success before completing.
            Flowable.create<RemoteSurveyResult>({ source ->
                val surveys = remoteSurveys.map { it.toSurvey(version, surveyItemTransformer) }
                val links = remoteSurveys
                    .flatMap { s -> s.links.map { it.toLink(s.id) } }
                source.onNext(RemoteSurveyResult.Success(version, links, surveys))
                source.onComplete()
            }, BackpressureStrategy.BUFFER)
        } else {
            // A response without data is reported as an Error item rather than an empty Success.
            illegalArgumentError("No data in survey sync response")
        }
    }

    private fun handleError(it: Throwable): RemoteSurveyResult = RemoteSurveyResult.Error(it)

    private fun illegalArgumentError(reason: String): Flowable<RemoteSurveyResult> {
        return Flowable.just(
            RemoteSurveyResult.Error(
                IllegalArgumentException(reason)
            )
        )

    }
}
