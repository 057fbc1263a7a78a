/*
 * Wraps a remote sync outcome as either parsed surveys with their links and data version, or the
 * failure cause.
 */
package com.pritelor.library.feature.surveys.data.survey.remote

import com.pritelor.library.feature.surveys.data.survey.Link
import com.pritelor.library.feature.surveys.data.survey.Survey

sealed class RemoteSurveyResult {

    data class Success(val version : String?, val links : List<Link>, val surveys: List<Survey>) : RemoteSurveyResult()
    data class Error(val reason: Throwable) : RemoteSurveyResult()

}
