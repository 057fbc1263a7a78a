package com.pritelor.library.feature.surveys.view.state

import com.pritelor.library.feature.surveys.view.SurveyItemViewModelTransformer
import com.pritelor.library.feature.surveys.view.model.AnswerViewModel
import com.pritelor.library.feature.surveys.view.model.SurveyItemViewModel
import com.pritelor.library.feature.surveys.view.model.SurveySubmitViewModel

/** A change of the surveys screen's state */
sealed class PartialSurveyViewState {

    abstract fun reduce(previous: SurveyViewState): SurveyViewState

    class Loading : PartialSurveyViewState() {
        override fun reduce(previous: SurveyViewState) = previous.copy(isLoading = true, error = null)
    }

    class Login : PartialSurveyViewState() {
        override fun reduce(previous: SurveyViewState) = SurveyViewState(isLogin = true)
    }

    class Empty : PartialSurveyViewState() {
        override fun reduce(previous: SurveyViewState) = SurveyViewState(isEmpty = true)
    }

    class Error(val reason: Throwable) : PartialSurveyViewState() {
        override fun reduce(previous: SurveyViewState) = previous.copy(isLoading = false, error = reason)
    }

    class Data(val items: List<SurveyItemViewModel>) : PartialSurveyViewState() {
        override fun reduce(previous: SurveyViewState) = SurveyViewState(items = items)
    }

    /** A survey was submitted: its submit row shows it */
    class Submit(val submit: SurveySubmitViewModel) : PartialSurveyViewState() {
        override fun reduce(previous: SurveyViewState) = previous.copy(
            error = null,
            items = previous.items.map {
                if (it is SurveySubmitViewModel && it.surveyId == submit.surveyId) submit else it
            })
    }

    /** An answer was stored: its question shows it */
    class Answer(val answer: AnswerViewModel<*>, private val transformer: SurveyItemViewModelTransformer) : PartialSurveyViewState() {
        override fun reduce(previous: SurveyViewState) = previous.copy(
            items = previous.items.map { transformer.applyAnswer(it, answer) })
    }
}
