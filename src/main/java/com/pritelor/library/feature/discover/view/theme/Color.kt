/*
 * Declares top-level Compose color constants, each built from a 32-bit ARGB literal.
 */
package com.pritelor.library.feature.discover.view.theme

import androidx.compose.ui.graphics.Color

val Purple200 = Color(0xFFFF0000)
val Purple500 = Color(0xFFFF00EE)
val Purple700 = Color(0xFFFF00EE)
val Teal200 = Color(0xFF03DAC5)
