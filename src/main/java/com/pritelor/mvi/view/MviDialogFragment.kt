package com.pritelor.mvi.view

import androidx.fragment.app.DialogFragment
import com.pritelor.mvi.intent.MviIntent
import com.pritelor.mvi.model.MviPartialState
import com.pritelor.mvi.model.MviState
import com.pritelor.mvi.model.MviViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign

/**
 * A dialog rendering the states of its [MviViewModel] while it is started
 */
abstract class MviDialogFragment<VM : MviViewModel<I, S, P>, I : MviIntent, S : MviState, P : MviPartialState<S>> :
    DialogFragment() {

    abstract val viewModel: VM

    protected val disposables = CompositeDisposable()

    abstract fun render(viewState: S)

    override fun onStart() {
        super.onStart()
        disposables += viewModel.state
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { render(it) }
    }

    override fun onStop() {
        disposables.clear()
        super.onStop()
    }
}
