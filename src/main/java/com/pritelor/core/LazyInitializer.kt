package com.pritelor.core

/**
 * Deferred initialization of a [Component]: the product hands over the component with
 * [component] and runs the initializer off the start path
 */
abstract class LazyInitializer<T> : Runnable {

    var component: T? = null

    override fun run() {
        component?.let { run(it) }
    }

    abstract fun run(component: T)
}
