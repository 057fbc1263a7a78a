/*
 * Describes a button element: its style type, optional icon, required text, optional action and
 * optional color pair, plus the shared layout, padding and margin. The builder gathers these as
 * mutable properties and checks only that text was set before copying them into the immutable data
 * class.
 */
package com.pritelor.actions.api.view.element

import com.pritelor.actions.api.view.element.ActionElement.*
import android.graphics.drawable.Icon
import com.pritelor.actions.api.ActionModel

data class ButtonActionElement(
    val type: Type,
    val icon: Icon?,
    val text: String,
    val action: ActionModel?,
    val color: Int?,
    val onColor: Int?,
    override val layout: Layout,
    override val padding: Padding,
    override val margin: Margin,
) : ActionElement {

    class Builder : ActionElement.Builder<ButtonActionElement>() {

        var icon: Icon? = null

        /**
         * lateinit because it has no default; reading it before assignment throws, so build()
         * checks it first.
         */
        lateinit var text: String

        var action: ActionModel? = null

        var type: Type = Type.Contained

        var color: Int? = null

        var onColor: Int? = null

        override fun build(): ButtonActionElement {
            // Missing text fails here with IllegalArgumentException carrying this message, instead
            // of the UninitializedPropertyAccessException a plain read would throw.
            require(::text.isInitialized) { "No button text has been set" }

            return ButtonActionElement(
                type = type,
                icon = icon,
                text = text,
                action = action,
                color = color,
                onColor = onColor,
                layout = layout,
                padding = padding,
                margin = margin,
            )
        }
    }

    enum class Type {
        Contained,
        Outlined,
        Text,
    }
}
