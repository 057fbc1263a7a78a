/*
 * Describes a text element of an action view with its text style type, gravity, optional tint and
 * the shared layout, padding and margin; the nested builder gathers these as mutable fields.
 */
package com.pritelor.actions.api.view.element

import com.pritelor.actions.api.view.element.ActionElement.*

data class TextActionElement(
  val type: Type,
  val text: String,
  val textGravity: Gravity,
  val tint: Int? = null,
  override val layout: Layout,
  override val padding: Padding,
  override val margin: Margin
) : ActionElement {
  enum class Type {
    Title,
    Subtitle,
    Text
  }

  class Builder : ActionElement.Builder<TextActionElement>() {
    var type: Type = Type.Text
    var text: String? = null
    var tint: Int? = null
    var textGravity: Gravity = Gravity.CenterVertical
    override var layout: Layout = Layout(
      gravity = Gravity.Start
    )

    override fun build(): TextActionElement {
      // A text left unset becomes an empty string, so build() still succeeds without one.
      val text = text ?: ""
      return TextActionElement(type, text, textGravity, tint, layout, padding, margin)
    }
  }
}
