package com.pritelor.library.feature

import java.lang.ref.WeakReference
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A lazy value held weakly: made again by [initializer] once nothing else holds it
 */
fun <T : Any> weakLazy(initializer: () -> T): ReadOnlyProperty<Any?, T> = object : ReadOnlyProperty<Any?, T> {
    private var reference = WeakReference<T>(null)

    @Synchronized
    override fun getValue(thisRef: Any?, property: KProperty<*>): T =
        reference.get() ?: initializer().also { reference = WeakReference(it) }
}
