package com.pritelor.actions.api.view.element

import com.pritelor.actions.api.view.element.ActionElement.*
import android.graphics.drawable.Icon

data class ImageActionElement(
    val imageType: Type,
    val image: Icon,
    val tint: Int?,
    val altText: String?,
    override val layout: Layout,
    override val padding: Padding,
    override val margin: Margin,
) : ActionElement {

    enum class Type {
        Icon,
        Small,
        Large,
    }

    class Builder : ActionElement.Builder<ImageActionElement>() {

        var imageType: Type = Type.Icon

        lateinit var image: Icon

        var tint: Int? = null

        var altText: String? = null

        override fun build(): ImageActionElement =
            ImageActionElement(imageType, image, tint, altText, layout, padding, margin)
    }
}
