package com.pritelor.actions.api.view

import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionViewStyle
import com.pritelor.actions.api.view.element.ActionElement
import com.pritelor.actions.api.view.element.ActionElementParent

/**
 * What an [com.pritelor.actions.integration.view.ActionView] shows for an action in a style: one element
 * (a row, a button, a clickable image ...)
 */
open class ActionElementViewDefinition(
    val element: ActionElement,
    val action: ActionModel,
    val style: ActionViewStyle,
    override val layout: ActionElement.Layout = ActionElement.Layout(),
    override val padding: ActionElement.Padding = ActionElement.Padding(),
    override val margin: ActionElement.Margin = ActionElement.Margin(),
) : ActionElementParent() {

    override val children: List<ActionElement>
        get() = listOf(element)

    class Builder : ActionElementParent.Builder<ActionElementViewDefinition>() {

        lateinit var style: ActionViewStyle

        lateinit var action: ActionModel

        override fun build(): ActionElementViewDefinition =
            ActionElementViewDefinition(
                element = buildChildren().single(),
                action = action,
                style = style,
                layout = layout,
                padding = padding,
                margin = margin,
            )
    }
}
