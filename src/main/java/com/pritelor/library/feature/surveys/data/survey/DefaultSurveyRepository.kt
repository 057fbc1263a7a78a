/*
 * Serves local survey results as they are and fetches remote surveys starting from the stored
 * survey version. The remote stream is split into an error branch, which becomes
 * SurveyResult.Error, and a success branch, which writes links and surveys locally and then stores
 * the new version. The stored version therefore moves forward only after a local save succeeds,
 * and the next remote fetch starts from it.
 */
package com.pritelor.library.feature.surveys.data.survey

import com.pritelor.library.feature.surveys.data.SurveyVersionPersistence
import com.pritelor.library.feature.surveys.data.survey.remote.RemoteDataSource
import com.pritelor.library.feature.surveys.data.survey.remote.RemoteSurveyResult

import io.reactivex.Flowable
import io.reactivex.FlowableTransformer

class DefaultSurveyRepository(
        private val localDataSource: SurveyDataSource,
        private val remoteDataSource: RemoteDataSource,
        private val versionPersistence: SurveyVersionPersistence,
        private val syncEnabled: Boolean = true
) : SurveyRepository {

    override fun getLocalSurveys(surveyLink: SurveyLink): Flowable<SurveyResult> {
        return localDataSource.getSurveys(surveyLink)
    }

    override fun getRemoteSurveys(): Flowable<SurveyResult> {
        // The stored version is read first, and each value it yields starts one remote fetch.
        return versionPersistence.getSurveyVersion()
                .toFlowable()
                .flatMap {
                    if (syncEnabled) {
                        // An empty stored version is sent as null, so the remote source gets no
                        // version at all.
                        remoteDataSource.getAllSurveys(it.takeIf { it.isNotEmpty() })
                    } else {
                        // With sync off, the stream completes with no results and nothing is
                        // saved.
                        Flowable.empty()
                    }
                }
                .compose(handleRemote())
    }

    /**
     * Splits the stream of result into two pieces based on their type:
     * 1) Errors are mapped to [SurveyResult.Error] and forwarded
     * 2) Successes are saved locally and any resulting errors or success are forwarded
     */
    private fun handleRemote(): FlowableTransformer<RemoteSurveyResult, SurveyResult> {
        // publish().autoConnect(2) subscribes upstream once, and only after both the error and
        // success branches have subscribed, so one remote call feeds both branches and neither
        // misses early items.
        return FlowableTransformer { remoteOrErrorResultsStream ->
            val resultsStream = remoteOrErrorResultsStream
                    .publish()
                    .autoConnect(2)

            val errorsStream = resultsStream.ofType(RemoteSurveyResult.Error::class.java)
                    .flatMap {
                        mapRemoteError(it)
                    }

            val successStream = resultsStream.ofType(RemoteSurveyResult.Success::class.java)
                    .flatMap {
                        saveRemote(it)
                    }

            Flowable.merge(errorsStream, successStream)
        }
    }

    private fun mapRemoteError(error: RemoteSurveyResult.Error): Flowable<SurveyResult> {
        return Flowable.just(SurveyResult.Error(error.reason))
    }

    /**
     * Saves the [RemoteSurveyResult.Success.links] and [RemoteSurveyResult.Success.surveys] to the local storage.
     * Only saving the surveys version if this was success.
     */
    private fun saveRemote(success: RemoteSurveyResult.Success): Flowable<SurveyResult> {
        return localDataSource.saveSurveys(success.links, success.surveys)
                .flatMap {
                    // A failed local save is forwarded as it is and leaves the stored version
                    // unchanged.
                    when (it) {
                        is SurveyResult.Success -> versionPersistence.saveSurveyVersion(success.version)
                                .toFlowable()
                                // Report the success result once the version is saved
                                .defaultIfEmpty(it)
                                .onErrorReturnItem(SurveyResult.Error(Throwable("Unable to save version")))
                        is SurveyResult.Error -> Flowable.just(it)
                    }
                }
    }

}
