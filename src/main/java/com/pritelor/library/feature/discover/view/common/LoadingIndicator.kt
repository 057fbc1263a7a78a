/*
 * Draws circular progress spinners for loading states in two forms: a bare spinner centred in all
 * the space it is given, and a flat rounded card holding a SectionHeader title above a spinner.
 * Both take their padding and corner radius from dimension resources, and the preview shows the
 * card form inside DiscoverScreenTheme.
 */
package com.pritelor.library.feature.discover.view.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pritelor.library.feature.discover.view.theme.DiscoverScreenTheme
import com.pritelor.library.feature.schedule.R

@Composable
internal fun LoadingIndicator(
    modifier: Modifier = Modifier
) {
    // The box first fills all available space and is then inset by the system bar paddings, so the
    // spinner never sits under the status or navigation bars. The wrapContent modifiers then let
    // the spinner keep its own size and centre it in the remaining area.
    Box(
        modifier
            .fillMaxSize()
            .background(Color.Transparent)
            .systemBarsPadding()
            .wrapContentHeight(Alignment.CenterVertically)
            .wrapContentWidth(Alignment.CenterHorizontally)
    ) {
        CircularProgressIndicator()
    }
}

@Composable
internal fun ContainerLoadingIndicator(
    title: String,
    titleTextColor: Color,
    containerBackgroundColor: Color,
    titleTextSize: TextUnit,
    modifier: Modifier = Modifier
) {
    // Padding is applied before the Card draws its surface, so it acts as an outer margin. Zero
    // elevation keeps the card flat, with no shadow.
    Card(
        modifier = modifier.padding(dimensionResource(id = R.dimen.discover_padding_medium)),
        shape = RoundedCornerShape(dimensionResource(id = R.dimen.discover_container_radius)),
        backgroundColor = containerBackgroundColor,
        elevation = 0.dp
    ) {
        // Filling the width makes the card's width the reference for the horizontal centring
        // below.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            SectionHeader(
                modifier = modifier,
                title = title,
                titleTextColor = titleTextColor,
                titleFontSize = titleTextSize
            )
            // This align overrides the Column's Start alignment for this child only, so the
            // spinner is centred while the header stays at the start.
            Box(
                modifier = Modifier
                    .align(alignment = Alignment.CenterHorizontally)
                    .padding(dimensionResource(id = R.dimen.discover_padding_medium))
            ) {
                CircularProgressIndicator()
            }
        }
    }
}

// region Previews
@Preview
@Composable
fun ContainerLoadingIndicatorPreview() {
    DiscoverScreenTheme {
        ContainerLoadingIndicator(
           title = "This is the container header.",
            titleTextColor = Color.Black,
            containerBackgroundColor = Color.White,
            titleTextSize = dimensionResource(id = R.dimen.discover_section_header_text).value.sp
        )

    }
}
// endregion Previews
