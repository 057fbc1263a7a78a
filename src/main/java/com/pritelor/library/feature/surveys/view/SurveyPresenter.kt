package com.pritelor.library.feature.surveys.view

/**
 * Presenter of a [SurveyView]: binds the view's intents when it is attached
 */
abstract class SurveyPresenter {

    private var view: SurveyView? = null

    open fun attachView(view: SurveyView) {
        this.view = view
    }

    open fun detachView() {
        view = null
    }

    fun getView(): SurveyView? = view

    abstract fun bindIntents()
}
