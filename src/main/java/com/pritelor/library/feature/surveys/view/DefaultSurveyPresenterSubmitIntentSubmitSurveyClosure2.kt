/*
 * Function object that passes each SubmitDTO straight to SubmitSurveyUseCase.submitSurvey and
 * returns its stream of submit results, holding no state beyond the use case.
 */
package com.pritelor.library.feature.surveys.view

import com.pritelor.library.feature.surveys.domain.submit.SubmitDTO
import com.pritelor.library.feature.surveys.domain.submit.SubmitResultDTO
import com.pritelor.library.feature.surveys.domain.submit.SubmitSurveyUseCase

import io.reactivex.ObservableSource

internal class DefaultSurveyPresenterSubmitIntentSubmitSurveyClosure2(private val submitSurveyUseCase: SubmitSurveyUseCase)
    : (SubmitDTO) -> ObservableSource<out SubmitResultDTO> {

    override fun invoke(submit: SubmitDTO): ObservableSource<out SubmitResultDTO> =
            submitSurveyUseCase.submitSurvey(submit)
}
