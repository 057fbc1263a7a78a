package com.pritelor.library.feature.schedule.view

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import com.pritelor.library.feature.schedule.view.state.MviDataState
import com.pritelor.mvi.intent.MviIntent
import com.pritelor.mvi.model.MviPartialState
import com.pritelor.mvi.model.MviViewModel
import com.selbero.azimov.fragments.Azimov_F
import com.selbero.azimov.view.emptyview.EmptyView
import io.reactivex.disposables.CompositeDisposable

/**
 * A screen showing the one piece of data of its [MviViewModel]'s states: [renderLoading] while it loads,
 * [renderSuccess] with the data, [renderEmpty] without, [renderError] when loading failed; the [EmptyView]
 * of [getEmptyView] tells the states other than success
 */
abstract class MviDataFragment<D, I : MviIntent, S : MviDataState<D>, P : MviPartialState<S>> : Azimov_F() {

    abstract val viewModel: MviViewModel<I, S, P>

    open var disposables = CompositeDisposable()

    protected lateinit var emptyView: EmptyView

    protected val actionBar: ActionBar?
        get() = (activity as? AppCompatActivity)?.supportActionBar

    abstract fun getEmptyView(view: View): EmptyView

    // the screens add their actions (a reset, the close button) to the action bar
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    @JvmName("currentEmptyView")
    fun getEmptyView(): EmptyView = emptyView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emptyView = getEmptyView(view)
    }

    open fun render(state: S) {
        when {
            state.loading -> renderLoading()
            state.error != null -> renderError(state.error)
            state.data == null -> renderEmpty()
            else -> renderSuccess(state)
        }
    }

    abstract fun renderSuccess(viewState: S)

    open fun renderLoading() {
        emptyView.visibility = View.VISIBLE
        emptyView.setState(STATE_LOADING)
    }

    open fun renderEmpty() {
        emptyView.visibility = View.VISIBLE
        emptyView.setState(STATE_EMPTY)
    }

    open fun renderError(e: Throwable?) {
        emptyView.visibility = View.VISIBLE
        emptyView.setState(STATE_ERROR)
    }

    override fun onStop() {
        disposables.clear()
        super.onStop()
    }

    companion object {
        const val STATE_EMPTY = 0
        const val STATE_ERROR = -1
        const val STATE_LOADING = 1
    }
}
