package com.pritelor.library.feature.surveys.util

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter

/** 1 for true, 0 for false, as the database stores booleans */
fun Boolean.asInt(): Int = if (this) 1 else 0

fun Int.asBoolean(): Boolean = this != 0

/** A [Flowable] that runs [block] for each subscriber when it subscribes */
fun <T> deferCreate(block: (FlowableEmitter<T>) -> Unit): Flowable<T> =
    Flowable.defer { Flowable.create<T>({ block(it) }, BackpressureStrategy.BUFFER) }

/** [trimIndent] with the lines joined by spaces, for SQL written over several lines */
fun String.trimIndentNewline(): String = trimIndent().replace("\n", " ")
