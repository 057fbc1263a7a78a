package com.pritelor.actions.api.view.element

import com.pritelor.actions.api.view.element.ActionElement.*

data class ProgressActionElement(
    val type: Type,
    val progress: Int?,
    val tint: Int?,
    val altText: String?,
    override val layout: Layout,
    override val padding: Padding,
    override val margin: Margin,
) : ActionElement {

    enum class Type {
        SpinnerIcon,
        SpinnerSmall,
        SpinnerLarge,
        BarIndeterminate,
        BarDeterminate,
    }

    class Builder : ActionElement.Builder<ProgressActionElement>() {

        var type: Type = Type.SpinnerIcon

        var progress: Int? = null

        var tint: Int? = null

        var altText: String? = null

        override fun build(): ProgressActionElement =
            ProgressActionElement(type, progress, tint, altText, layout, padding, margin)
    }
}
