/*
 * Turns intents into one shared stream of schedule view states: the initial intent goes first,
 * each intent maps to partial states, and scan folds them onto the initial state, while subclasses
 * supply initialize.
 */
package com.pritelor.library.feature.schedule.view

import com.pritelor.library.feature.schedule.ScheduleAppComponent
import com.pritelor.library.feature.schedule.view.init.ScheduleInitializer
import com.pritelor.library.feature.schedule.view.intent.MviScheduleIntent
import com.pritelor.library.feature.schedule.view.state.PartialScheduleViewState
import com.pritelor.library.feature.schedule.view.state.ScheduleViewState
import com.pritelor.mvi.model.MviViewModel
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

abstract class MviScheduleViewModel(
  protected val scheduleAppComponent: ScheduleAppComponent,
  protected val transformer: ScheduleViewModelTransformer
) : MviViewModel<MviScheduleIntent, ScheduleViewState, PartialScheduleViewState>() {

  /**
   * Stays null until the first subscriber triggers the connection, so onCleared skips disposal if
   * the state was never observed.
   */
  internal var connection: Disposable? = null

  // Replays the latest state; the upstream connection is kept so it can be disposed in onCleared.
  open val scheduleViewState: Observable<ScheduleViewState> by lazy {
    val obs = intentBridge
        .startWith(initialIntent)
        .flatMap { mapIntent(it) }
        .scan(initialState, BiFunction<ScheduleViewState, PartialScheduleViewState, ScheduleViewState> { state, reduction ->
          reduction.reduce(state)
        })
        .subscribeOn(Schedulers.io())
        .replay(1)
    // Connects on the first subscriber; later subscribers reuse that connection and get the last
    // state from replay.
    obs.autoConnect(1) { connection = it }
  }

  abstract fun initialize(init: ScheduleInitializer)

  override fun onCleared() {
    super.onCleared()
    connection?.dispose()
  }
}
