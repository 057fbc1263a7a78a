/*
 * Predicate that is true only for a SubmitResultDTO.Success result and false for every other
 * submit result.
 */
package com.pritelor.library.feature.surveys.view

import com.pritelor.library.feature.surveys.domain.submit.SubmitResultDTO

internal object DefaultSurveyPresenterSubmitIntentReloadAfterSubmitClosure : (SubmitResultDTO) -> Boolean {
    override fun invoke(result: SubmitResultDTO) = result is SubmitResultDTO.Success
}
