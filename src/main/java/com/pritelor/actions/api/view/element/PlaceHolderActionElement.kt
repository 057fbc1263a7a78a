package com.pritelor.actions.api.view.element

import com.pritelor.actions.api.view.element.ActionElement.*

/**
 * A placeholder shown while an action loads
 */
data class PlaceHolderActionElement(
    val type: Type,
    override val layout: Layout,
    override val padding: Padding,
    override val margin: Margin,
) : ActionElement {

    enum class Type {
        Icon,
        ImageSmall,
        ImageLarge,
        Text,
        TextTitle,
        TextSubtitle,
        Button,
    }

    class Builder : ActionElement.Builder<PlaceHolderActionElement>() {

        var type: Type = Type.Text

        override fun build(): PlaceHolderActionElement =
            PlaceHolderActionElement(type, layout, padding, margin)
    }
}
