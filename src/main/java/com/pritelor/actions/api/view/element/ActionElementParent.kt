/*
 * Base for elements that contain other elements. Its builder collects child builders, added with
 * +=, and builds them all in insertion order when the parent is built.
 */
package com.pritelor.actions.api.view.element

abstract class ActionElementParent : ActionElement {

    abstract val children: List<ActionElement>

    abstract class Builder<T : ActionElementParent> : ActionElement.Builder<T>() {

        val children: MutableList<ActionElement.Builder<out ActionElement>> = mutableListOf()

        operator fun <T : ActionElement.Builder<out ActionElement>> plusAssign(element: T) {
            children.add(element)
        }

        // Each call builds every child again, so a child builder changed after being added is
        // built with its latest settings.
        protected fun buildChildren(): List<ActionElement> = children.map { it.build() }
    }
}
