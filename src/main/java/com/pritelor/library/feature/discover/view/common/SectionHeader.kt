package com.pritelor.library.feature.discover.view.common

import androidx.compose.animation.ContentTransform
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.with
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit
import com.pritelor.library.feature.discover.util.fontDimensionResource
import com.pritelor.library.feature.discover.view.theme.boldFontFamily
import com.pritelor.library.feature.schedule.R

/**
 * The title of a Discover container
 */
@Composable
fun SectionHeader(
    modifier: Modifier = Modifier,
    title: String,
    titleTextColor: Color,
    titleFontSize: TextUnit = fontDimensionResource(R.dimen.discover_section_header_text)
) {
    Text(
        text = title,
        modifier = modifier.padding(vertical = dimensionResource(R.dimen.discover_padding_small)),
        color = titleTextColor,
        fontSize = titleFontSize,
        fontWeight = FontWeight.Bold,
        fontFamily = boldFontFamily,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2
    )
}

/** How a container's content changes from loading to its items: a cross-fade */
@OptIn(ExperimentalAnimationApi::class)
fun defaultAnimation(): ContentTransform = fadeIn() with fadeOut()

/** The preview of a Discover widget, on the screen's background */
@Preview(showBackground = true)
annotation class HomeWidgetPreview
