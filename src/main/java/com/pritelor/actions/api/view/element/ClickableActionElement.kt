package com.pritelor.actions.api.view.element

import com.pritelor.actions.api.view.element.ActionElement.*
import com.pritelor.actions.api.ActionModel

/**
 * An element that invokes its action when tapped
 */
data class ClickableActionElement(
    val element: ActionElement,
    val action: ActionModel,
    val tappingEnabled: Boolean,
    override val layout: Layout,
    override val padding: Padding,
    override val margin: Margin,
) : ActionElementParent() {

    override val children: List<ActionElement>
        get() = listOf(element)

    class Builder : ActionElementParent.Builder<ClickableActionElement>() {

        lateinit var clickableAction: ActionModel

        var tappingEnabled: Boolean = true

        override fun build(): ClickableActionElement =
            ClickableActionElement(
                element = buildChildren().single(),
                action = clickableAction,
                tappingEnabled = tappingEnabled,
                layout = layout,
                padding = padding,
                margin = margin,
            )
    }
}
