package com.pritelor.websurveys.view

import kotlinx.coroutines.CoroutineScope

/***
 * Shows the error screen when the survey flow fails.
 */
internal class WebSurveysPresenterGetAllSurveysSurveyFlowClosure1x1(
        private val presenter: WebSurveysPresenter
) : suspend (CoroutineScope) -> Unit {

    /**
     * Ignores its scope argument and only shows the presenter's error screen.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        presenter.showError()
    }
}
