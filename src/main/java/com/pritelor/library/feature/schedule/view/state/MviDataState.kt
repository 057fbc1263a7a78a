package com.pritelor.library.feature.schedule.view.state

/**
 * The schedule's screens' name for [com.pritelor.mvi.model.MviDataState]
 */
typealias MviDataState<T> = com.pritelor.mvi.model.MviDataState<T>
