/*
 * Describes a row of child elements laid out vertically or horizontally. Its builder defaults to
 * horizontal orientation and refuses to build when no children were added.
 */
package com.pritelor.actions.api.view.element

import com.pritelor.actions.api.view.element.ActionElement.*

data class ActionElementRowLayout(
    override val children: List<ActionElement>,
    override val layout: Layout,
    override val padding: Padding,
    override val margin: Margin,
    val orientation: Orientation,
) : ActionElementParent() {

    enum class Orientation {
        Vertical,
        Horizontal,
    }

    class Builder : ActionElementParent.Builder<ActionElementRowLayout>() {

        /**
         * Replaces the base default so a row spans its parent's width unless set otherwise;
         * height, gravity and priority keep the base defaults.
         */
        override var layout: Layout = Layout(
            width = Dimension.MatchParent,
        )

        var orientation: Orientation = Orientation.Horizontal

        override fun build(): ActionElementRowLayout {
            // An empty row fails with IllegalArgumentException before any child is built.
            require(children.isNotEmpty())

            return ActionElementRowLayout(
                children = buildChildren(),
                layout = layout,
                padding = padding,
                margin = margin,
                orientation = orientation,
            )
        }
    }
}
