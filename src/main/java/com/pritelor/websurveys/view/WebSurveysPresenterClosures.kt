package com.pritelor.websurveys.view

import com.pritelor.websurveys.data.WebSurvey
import io.reactivex.Flowable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import org.reactivestreams.Publisher

/***
 * Shows the tabs of the surveys read by the deprecated flowable.
 */
internal class WebSurveysPresenterGetSurveysDisposableClosure(
        private val presenter: WebSurveysPresenter
) : Consumer<List<WebSurveysViewModel>> {

    override fun accept(viewModels: List<WebSurveysViewModel>) {
        presenter.view?.let {
            it.setData(viewModels)
            it.showContent()
        }
    }
}

/***
 * Shows the error screen when the deprecated flowable fails.
 */
internal class WebSurveysPresenterGetSurveysDisposableClosure2(
        private val presenter: WebSurveysPresenter
) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        presenter.showError()
    }
}

/***
 * Shows the error screen, on the main thread, when the survey flow fails.
 */
internal class WebSurveysPresenterGetAllSurveysSurveyFlowClosure(
        private val presenter: WebSurveysPresenter
) : suspend (FlowCollector<WebSurvey>, Throwable) -> Unit {

    override suspend fun invoke(collector: FlowCollector<WebSurvey>, e: Throwable) {
        withContext(Dispatchers.Main, WebSurveysPresenterGetAllSurveysSurveyFlowClosure1x1(presenter))
    }
}

/***
 * Sorts the collected surveys into the completed and the pending ones.
 */
internal class WebSurveysPresenterGetSurveyListsClosure2(
        private val complete: MutableList<WebSurveysViewModel.ListModel.Survey>,
        private val pending: MutableList<WebSurveysViewModel.ListModel.Survey>
) : FlowCollector<WebSurvey> {

    override suspend fun emit(value: WebSurvey) {
        val survey = WebSurveysPresenterGetViewModelFlowableClosure2.apply(value)
        if (value.isComplete) complete += survey else pending += survey
    }
}

/***
 * Keeps the surveys of one completion state.
 */
internal class WebSurveysPresenterGetViewModelFlowableClosure(
        private val isComplete: Boolean
) : Predicate<WebSurvey> {

    override fun test(survey: WebSurvey): Boolean = survey.isComplete == isComplete
}

/***
 * Makes the list row of a survey.
 */
internal object WebSurveysPresenterGetViewModelFlowableClosure2 : Function<WebSurvey, WebSurveysViewModel.ListModel.Survey> {

    override fun apply(survey: WebSurvey): WebSurveysViewModel.ListModel.Survey =
            WebSurveysViewModel.ListModel.Survey(survey.title, survey.url, survey.isComplete)
}

/***
 * Emits a list of surveys unless it is empty, so that the tab shows its empty message.
 */
internal object WebSurveysPresenterGetViewModelFlowableClosure3 :
        Function<List<WebSurveysViewModel.ListModel.Survey>, Publisher<List<WebSurveysViewModel.ListModel.Survey>>> {

    override fun apply(surveys: List<WebSurveysViewModel.ListModel.Survey>): Publisher<List<WebSurveysViewModel.ListModel.Survey>> =
            if (surveys.isEmpty()) Flowable.empty() else Flowable.just(surveys)
}

/***
 * Makes the tab of a list of surveys.
 */
internal class WebSurveysPresenterGetViewModelFlowableClosure4(
        private val title: String
) : Function<List<WebSurveysViewModel.ListModel.Survey>, WebSurveysViewModel> {

    override fun apply(surveys: List<WebSurveysViewModel.ListModel.Survey>): WebSurveysViewModel =
            WebSurveysViewModel.ListModel(title, surveys)
}
