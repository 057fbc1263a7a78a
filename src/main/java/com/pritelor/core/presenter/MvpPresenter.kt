package com.pritelor.core.presenter

/**
 * A presenter that drives the [view] it is attached to, from [attachView] to [detachView]
 */
abstract class MvpPresenter<V> {

    var view: V? = null
        private set

    open fun attachView(view: V) {
        this.view = view
    }

    open fun detachView() {
        view = null
    }
}
