/*
 * Maps any submit result, whatever its content, to the loadSurvey observable given at
 * construction, so each call hands back that same stream of partial view states.
 */
package com.pritelor.library.feature.surveys.view

import com.pritelor.library.feature.surveys.domain.submit.SubmitResultDTO
import com.pritelor.library.feature.surveys.view.state.PartialSurveyViewState

import io.reactivex.Observable
import io.reactivex.ObservableSource

internal class DefaultSurveyPresenterSubmitIntentReloadAfterSubmitClosure2(private val loadSurvey : Observable<PartialSurveyViewState>)
    : (SubmitResultDTO) -> ObservableSource<out PartialSurveyViewState> {
    override fun invoke(result: SubmitResultDTO): ObservableSource<out PartialSurveyViewState> = loadSurvey
}
