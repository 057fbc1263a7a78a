/*
 * Supplies surveys one WebSurvey per emission, either as an RxJava Flowable or as a coroutine Flow
 * from a suspend call.
 */
package com.pritelor.websurveys.data

import io.reactivex.Flowable
import kotlinx.coroutines.flow.Flow

interface WebSurveysRepository {

    @Deprecated("Remove in the next major", replaceWith = ReplaceWith("getSurveysAsFlow"))
    fun getSurveys(): Flowable<WebSurvey>

    suspend fun getSurveysAsFlow(): Flow<WebSurvey>
}
