/*
 * Bundles a button's title with the Compose colors for its text, background and border.
 */
package com.pritelor.library.feature.discover.view.model.attendeejourney

import androidx.compose.ui.graphics.Color

data class ActivityButtonTheme(
    val title: String,
    val buttonTitleTextColor: Color,
    val buttonBackgroundColor: Color,
    val buttonBorderColor: Color
)
