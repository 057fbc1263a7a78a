package com.pritelor.core

/**
 * init has an empty default body, so implementers override it only when they need setup.
 */
interface Component {
    /**
     * Optional initialization for the [Component]
     */
    fun init() {

    }
}
