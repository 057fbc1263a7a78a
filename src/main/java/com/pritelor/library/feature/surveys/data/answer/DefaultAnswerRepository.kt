/*
 * Coordinates local answer storage with a remote answer service, using a stored answer version as
 * the sync marker. Remote fetches and submissions both read that version first and send an empty
 * one as null. Each remote result is handled in order through concatMap. A success writes every
 * returned survey answer locally, folds the outcomes into one AnswerResult, and stores the new
 * version only if that fold succeeded. Local reads and saves pass straight through to the local
 * data source.
 */
package com.pritelor.library.feature.surveys.data.answer

import com.pritelor.library.feature.surveys.data.LinkedObject
import com.pritelor.library.feature.surveys.data.SurveyVersionPersistence
import com.pritelor.library.feature.surveys.data.answer.remote.AnswerRemoteDataSource
import com.pritelor.library.feature.surveys.data.answer.remote.AnswerRemoteSurveyResult
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.functions.BiFunction

/**
 * Concrete implementation of [AnswerRepository]
 */
class DefaultAnswerRepository(
        private val localDataSource: AnswerDataSource,
        private val remoteDataSource: AnswerRemoteDataSource,
        private val versionPersistence: SurveyVersionPersistence,
        private val syncEnabled: Boolean = true) : AnswerRepository {

    override fun getLocalAnswers(surveyId: String, linkedObjects: List<LinkedObject>): Flowable<AnswerResult> {
        return localDataSource.getAnswers(surveyId, linkedObjects)
    }

    override fun getRemoteAnswers(): Flowable<AnswerResult> = versionPersistence
            .getAnswerVersion()
            .toFlowable()
            .flatMap { version ->
                if (syncEnabled)
                    // An empty stored version is sent as null; with sync disabled the stream
                    // completes without emitting, so nothing is saved locally and no version is
                    // written.
                    remoteDataSource.getAnswers(if (version.isEmpty()) null else version)
                else
                    Flowable.empty()
            }
            .compose(handleRemoteResult())

    override fun saveAnswer(surveyId: String, linkedObjects: List<LinkedObject>, answer: Answer<*>): Flowable<SaveAnswerResult> {
        return localDataSource.saveAnswer(surveyId, linkedObjects, answer)
    }

    /**
     * Unlike getRemoteAnswers, this does not check syncEnabled. After the server's data is saved,
     * it emits one combined result built from re-reading the local answers of each submitted
     * survey.
     */
    override fun submitAnswers(surveyAnswers: List<SurveyAnswer>): Flowable<AnswerResult> {
        return versionPersistence.getAnswerVersion()
                .toFlowable()
                .flatMap { version ->
                    remoteDataSource.submitAnswers(surveyAnswers, if (version.isEmpty()) null else version)
                            .compose(handleSubmitResult(surveyAnswers))
                }
    }

    /**
     * concatMap finishes saving one remote result before starting the next, so saves and version
     * writes for successive results cannot interleave.
     */
    private fun handleRemoteResult(): FlowableTransformer<AnswerRemoteSurveyResult, AnswerResult> = FlowableTransformer { results ->
        results.concatMap { result ->
            when (result) {
                is AnswerRemoteSurveyResult.Success -> saveRemoteResult(result)
                is AnswerRemoteSurveyResult.Error -> mapRemoteError(result)
            }
        }
    }

    private fun handleSubmitResult(surveyAnswers: List<SurveyAnswer>): FlowableTransformer<AnswerRemoteSurveyResult, AnswerResult> = FlowableTransformer { results ->
        results.concatMap { remoteResult ->
            when (remoteResult) {
                is AnswerRemoteSurveyResult.Success -> saveRemoteResult(remoteResult).flatMap { saved ->
                    val flowable =
                            Flowable.fromIterable(surveyAnswers)
                            .flatMap { localDataSource.getAnswers(it.surveyId, it.linkedObjects) }
                            .compose(combineSurveyAnswerSuccess())
                    // A failed save of the server's data is still reported, but as an extra item
                    // ahead of the combined local answers rather than in place of them.
                    if (saved is AnswerResult.Error) flowable.startWith(saved) else flowable
                }

                is AnswerRemoteSurveyResult.Error -> mapRemoteError(remoteResult)
            }
        }
    }

    private fun saveRemoteResult(success: AnswerRemoteSurveyResult.Success): Flowable<AnswerResult> {
        return Flowable.fromIterable(success.surveys)
                .flatMap { localDataSource.saveSurveyAnswer(it) }
                .compose(combineSurveyAnswerSuccess())
                .flatMap { result ->
                    if (result is AnswerResult.Success) {
                        // If the version write completes without emitting, the merged success
                        // passes through unchanged. If it fails, an Error replaces the success, so
                        // callers never see success without a stored version.
                        versionPersistence.saveAnswerVersion(success.version)
                                .toFlowable()
                                .defaultIfEmpty(result)
                                .onErrorReturnItem(AnswerResult.Error(Throwable("Unable to save version")))
                    } else
                        Flowable.just(result)
                }
    }

    /**
     * Folds all emitted results into a single one: the first error wins, otherwise all survey answers are merged
     */
    private fun combineSurveyAnswerSuccess(): FlowableTransformer<AnswerResult, AnswerResult> {
        // For example, Success([a]) then Success([b]) gives Success([a, b]); Success([a]),
        // Error(e1), Error(e2) gives Error(e1).
        val accumulator = BiFunction<AnswerResult, AnswerResult, AnswerResult> { previous, current ->

            when {
                // Once the accumulated value is an error it is kept, so later items cannot replace
                // it.
                previous is AnswerResult.Error -> previous
                current is AnswerResult.Error -> current
                previous is AnswerResult.Success && current is AnswerResult.Success -> {
                    val flattenedList: MutableList<SurveyAnswer> = mutableListOf()
                    flattenedList.addAll(previous.surveyAnswers)
                    flattenedList.addAll(current.surveyAnswers)
                    AnswerResult.Success(flattenedList)
                }
                else -> AnswerResult.Error(IllegalStateException("Unknown error saving SurveyAnswers"))
            }
        }
        // scan emits its seed first, so lastElement always has a value. An empty upstream yields
        // Success(empty list), and any upstream yields exactly one item.
        return FlowableTransformer { upstream ->
            upstream.scan<AnswerResult>(AnswerResult.Success(listOf()), accumulator)
                    .lastElement()
                    .toFlowable()
        }
    }

    /**
     * Remote failures become an emitted Error item rather than a stream error, so the surrounding
     * concatMap keeps running.
     */
    private fun mapRemoteError(error: AnswerRemoteSurveyResult.Error): Flowable<AnswerResult> = Flowable.just(AnswerResult.Error(error.reason))
}
