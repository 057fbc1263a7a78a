/*
 * Bridges coroutine Flows to RxJava 2 Observables and Flowables; @JvmOverloads gives Java callers
 * versions without the coroutine context, which then defaults to empty.
 */
package com.pritelor.core.util

import io.reactivex.Flowable
import io.reactivex.Observable
import java.util.Optional
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asFlowable
import kotlinx.coroutines.rx2.asObservable

@JvmOverloads
fun <T : Any> Flow<T>.observable(context: CoroutineContext = EmptyCoroutineContext) =
    asObservable(context)

/**
 * Rx 2 streams reject nulls, so each value is wrapped and a null becomes Optional.empty().
 */
@JvmOverloads
fun <T> Flow<T>.observableOfOptional(context: CoroutineContext = EmptyCoroutineContext) =
    map { Optional.ofNullable(it) }.asObservable(context)

@JvmOverloads
fun <T : Any> Flow<T>.flowable(context: CoroutineContext = EmptyCoroutineContext) =
    asFlowable(context)
