/*
 * Declares the common shape of every action view element: a sealed interface exposing layout,
 * padding and margin, plus a mutable builder base that holds those three values with defaults and
 * leaves build() to each element type. All insets default to zero, and a default layout wraps
 * content in both directions with no gravity and Required priority.
 */
package com.pritelor.actions.api.view.element

sealed interface ActionElement {

    abstract class Builder<T : ActionElement> {

        /**
         * Open so a subclass builder can supply a different default; the row layout builder does
         * this to get full width.
         */
        open var layout: Layout = Layout()

        var padding: Padding = Padding()

        var margin: Margin = Margin()

        abstract fun build(): T
    }

    val layout: Layout

    val padding: Padding

    val margin: Margin

    data class Margin(
        val start: Int = 0,
        val top: Int = 0,
        val end: Int = 0,
        val bottom: Int = 0,
    )

    data class Padding(
        val start: Int = 0,
        val top: Int = 0,
        val end: Int = 0,
        val bottom: Int = 0,
    )

    data class Layout(
        val width: Dimension = Dimension.WrapContent,
        val height: Dimension = Dimension.WrapContent,
        val gravity: Gravity = Gravity.None,
        val priority: Priority = Priority.Required,
    )

    enum class Dimension {
        WrapContent,
        MatchParent,
    }

    enum class Priority {
        Required,
        High,
        Low,
    }

    enum class Gravity {
        Start,
        End,
        Top,
        Bottom,
        Center,
        CenterVertical,
        CenterHorizontal,
        None,
    }
}
