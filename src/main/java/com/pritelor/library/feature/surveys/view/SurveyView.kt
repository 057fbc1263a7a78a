package com.pritelor.library.feature.surveys.view

import com.pritelor.library.feature.surveys.view.model.AnswerViewModel
import com.pritelor.library.feature.surveys.view.model.LinkedObjectViewModel
import com.pritelor.library.feature.surveys.view.model.SurveySubmitViewModel
import com.pritelor.library.feature.surveys.view.state.SurveyViewState
import io.reactivex.Observable

interface SurveyView {
    /** The object whose surveys to load */
    val loadingIntent: Observable<LinkedObjectViewModel>
    val loginIntent: Observable<Boolean>
    val answerIntent: Observable<AnswerViewModel<*>>
    val submitIntent: Observable<SurveySubmitViewModel>

    fun render(state: SurveyViewState)
}
