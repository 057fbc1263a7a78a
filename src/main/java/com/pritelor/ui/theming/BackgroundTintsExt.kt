package com.pritelor.ui.theming

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.TypedValue
import android.widget.Button
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils
import com.google.android.material.textfield.TextInputLayout
import kotlin.math.roundToInt

/**
 * A negative attribute matches when that state is absent, which here means the view is disabled.
 */
private val DISABLED_STATE_SET = intArrayOf(-android.R.attr.state_enabled)
private val FOCUSED_STATE_SET = intArrayOf(android.R.attr.state_focused)
private val EMPTY_STATE_SET = intArrayOf()

private fun Context.disabledButtonBackgroundColor(): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(android.R.attr.disabledAlpha, typedValue, true)
    val disabledAlpha = typedValue.float
    val buttonColor = themeAttrColor(android.R.attr.colorButtonNormal)
    // Scales the button color's own alpha by the theme's disabledAlpha. For example, 255 * 0.5 =
    // 127.5 rounds to 128.
    return ColorUtils.setAlphaComponent(buttonColor, (Color.alpha(buttonColor) * disabledAlpha).roundToInt())
}

@ColorInt
private fun Context.themeAttrColor(@AttrRes attr: Int): Int {
    val ta = obtainStyledAttributes(null, intArrayOf(attr))
    // Falls back to 0 (fully transparent) when the attribute does not resolve.
    val color = ta.getColor(0, 0)
    ta.recycle()
    return color
}

/**
 * This is an extension method to change the button background tint.
 * @param context the context.
 * @param backgroundColor the newly desired background tint.
 */
fun Button.setButtonTint(context: Context, @ColorInt backgroundColor: Int) {
    // ColorStateList takes the first state set that matches. The empty set matches everything, so
    // it must stay last as the fallback.
    val states = arrayOf(DISABLED_STATE_SET, EMPTY_STATE_SET)
    val colors = intArrayOf(context.disabledButtonBackgroundColor(), backgroundColor)
    this.backgroundTintList = ColorStateList(states, colors)
}

/**
 * This is an extension method to change the default hint text color of a [TextInputLayout].
 * @param normalColor the desired color in a normal state
 * @param focussedColor the desired color in a focussed state
 */
fun TextInputLayout.setHintTextColor(@ColorInt normalColor: Int, @ColorInt focussedColor: Int) {
    // The focused set goes first for the same reason: the empty set would match before it.
    setDefaultHintTextColor(
        ColorStateList(
            arrayOf(FOCUSED_STATE_SET, EMPTY_STATE_SET),
            intArrayOf(focussedColor, normalColor)
        )
    )
}
