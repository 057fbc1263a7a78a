package com.pritelor.library.feature.discover.view.sections

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Button content of the empty section: the button text in the given color.
 */
internal class EmptySectionEmptySectionClosure3x1x1(
    private val buttonText: String,
    private val buttonTextColor: Color,
) : @Composable (RowScope) -> Unit {

    /**
     * The row scope is unused, so the text goes straight into the caller's row with the text and
     * color fixed at construction.
     */
    @Composable
    override fun invoke(rowScope: RowScope) {
        Text(
            text = buttonText,
            color = buttonTextColor,
        )
    }
}
