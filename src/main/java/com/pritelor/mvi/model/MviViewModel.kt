package com.pritelor.mvi.model

import androidx.lifecycle.ViewModel
import com.pritelor.mvi.intent.MviIntent
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.ReplaySubject
import io.reactivex.subjects.Subject

/**
 * An MVI view model: maps each intent to partial states and reduces them, starting with
 * [initialIntent] and [initialState], into the view states of [state]
 */
abstract class MviViewModel<I : MviIntent, S : MviState, P : MviPartialState<S>> : ViewModel() {

    // intents given before the states are first subscribed to (e.g. in onCreate) wait for them; serialized, as views
    // give them from several threads (debounced on computation, applied on io, clicks on main)
    protected val intentBridge: Subject<I> = ReplaySubject.create<I>().toSerialized()

    private var connection: Disposable? = null

    abstract val initialIntent: I

    abstract val initialState: S

    abstract fun mapIntent(intent: I): Observable<P>

    /**
     * The view states, the latest replayed to each new subscriber
     */
    open val state: Observable<S> by lazy {
        intentBridge
            .startWith(initialIntent)
            .flatMap { mapIntent(it) }
            .scan(initialState) { previous, partial -> partial.reduce(previous) }
            .replay(1)
            .autoConnect(1) { connection = it }
    }

    fun onIntent(intent: I) {
        intentBridge.onNext(intent)
    }

    override fun onCleared() {
        super.onCleared()
        connection?.dispose()
    }
}
