/*
 * Declares the contract for loading surveys from a remote source.
 */
package com.pritelor.library.feature.surveys.data.survey.remote

import io.reactivex.Flowable

interface RemoteDataSource {

    fun getAllSurveys(version: String? = null): Flowable<RemoteSurveyResult>

}
