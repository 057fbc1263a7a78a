package com.pritelor.core.fragment

import android.os.Bundle
import android.view.View
import com.pritelor.core.presenter.MvpPresenter
import com.selbero.azimov.fragments.AzimovFragmentImpl

/**
 * A screen driven by a presenter: the presenter is created with the fragment and attached to the view
 * once it is created, until the fragment is destroyed
 */
abstract class MVPAzimovFragmentImpl<V, P : MvpPresenter<V>> : AzimovFragmentImpl() {

    lateinit var presenter: P
        private set

    protected abstract fun createPresenter(): P

    protected abstract fun createView(): V

    override fun onCreate(savedInstanceState: Bundle?) {
        presenter = createPresenter()
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(createView())
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }
}
