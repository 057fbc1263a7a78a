/*
 * Two WelcomeSection overloads turn welcome data into a header card. The first reads
 * WelcomeUiState and WelcomeSectionState and resolves them into plain values: a Coil image
 * painter, the parsed background color, the text and button colors, gradient colors and a click
 * handler. It passes these to the second overload, which only draws. That overload stacks a
 * full-width cropped image under a column holding an optional title, an optional subtitle and an
 * optional button, with a gradient over them when the state enables it.
 */
package com.pritelor.library.feature.discover.view.sections.welcome

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.pritelor.library.feature.discover.util.fontDimensionResource
import com.pritelor.library.feature.discover.util.gradientBackground
import com.pritelor.library.feature.discover.view.common.WelcomeText
import com.pritelor.library.feature.discover.view.model.welcome.WelcomeUiState
import com.pritelor.library.feature.discover.view.state.WelcomeSectionState
import com.pritelor.library.feature.discover.view.theme.boldFontFamily
import com.pritelor.library.feature.schedule.R
import com.selbero.azimov.pojo.Nav

/**
 * Composable function representing a Welcome Section UI.
 *
 * This section displays a welcoming image with a title, subtitle, and a call-to-action button. It uses
 * provided UI state data to customize the display.
 *
 * @param welcomeUiState The UI state data for the welcome section that includes image, title, subtitle, and action.
 * @param welcomeSectionState The state object that manages colors, gradients, and transparency for the welcome section.
 * @param onActionClick A callback function to be invoked when the action button is clicked.
 * @param onTrack Invoked with the action's deep link when the button is clicked.
 * @param modifier Optional modifier for styling the layout of the welcome section.
 */
@Composable
fun WelcomeSection(
    welcomeUiState: WelcomeUiState,
    welcomeSectionState: WelcomeSectionState,
    onActionClick: (Nav) -> Unit,
    onTrack: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val action = welcomeUiState.action

    // The handler is remembered with action, onTrack and onActionClick as keys, so it is rebuilt
    // whenever any of them changes. A click does nothing when the action or its deepLink is null.
    // Otherwise onTrack receives the raw link string first, and then onActionClick receives a Nav
    // built from that same string parsed as a Uri.
    val onButtonClick = remember(action, onTrack, onActionClick) {
        {
            action?.deepLink?.let { link ->
                onTrack(link)
                onActionClick(Nav(Uri.parse(link)))
            }
        }
    }

    val context = LocalContext.current
    val image = welcomeUiState.image
    // The request's data is the image URL, which is null when welcomeUiState.image is null.
    // Crossfade is turned on, so a loaded image fades in.
    val imagePainter = rememberAsyncImagePainter(
        ImageRequest.Builder(context)
            .data(image?.url)
            .crossfade(enable = true)
            .build()
    )

    // remember has no keys here, so gradientColors is computed once for the lifetime of this
    // composition. A different welcomeSectionState passed on recomposition will not change these
    // colors.
    val gradientColors = remember { welcomeSectionState.gradientColors() }

    // The image height falls back to 468 when the image or its height is null. For example, a
    // height of 300 becomes 300.dp in the layout below.
    WelcomeSection(
        backgroundColor = welcomeSectionState.parseHexColor(welcomeUiState.bgColor),
        painter = imagePainter,
        imageHeight = image?.height ?: 468,
        title = welcomeUiState.title,
        titleTextColor = welcomeSectionState.titleTextColor,
        subtitle = welcomeUiState.subtitle,
        subtitleTextColor = welcomeSectionState.subtitleTextColor,
        buttonText = action?.text,
        buttonTextColor = welcomeSectionState.buttonTextColor,
        buttonBackgroundColor = welcomeSectionState.buttonBackgroundColor,
        enableTransparencyLayer = welcomeSectionState.transparencyLayerEnabled,
        modifier = modifier,
        gradientColors = gradientColors,
        onButtonClick = { onButtonClick() }
    )
}

@Composable
fun WelcomeSection(
    backgroundColor: Color,
    imageHeight: Int,
    title: String?,
    titleTextColor: Color,
    subtitle: String?,
    subtitleTextColor: Color,
    buttonText: String?,
    buttonTextColor: Color,
    buttonBackgroundColor: Color,
    onButtonClick: () -> Unit,
    painter: AsyncImagePainter,
    enableTransparencyLayer: Boolean,
    gradientColors: List<Color>,
    modifier: Modifier = Modifier,
) {
    // The Box takes its height from IntrinsicSize.Min over its children. Children are drawn in
    // order, so the Column is painted on top of the image.
    Box(
        modifier = modifier
            .height(IntrinsicSize.Min)
            .fillMaxWidth()
            .background(color = backgroundColor),
        contentAlignment = Alignment.TopStart
    ) {

        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier
                .height(imageHeight.dp)
                .fillMaxWidth(),
            alignment = Alignment.Center,
            contentScale = ContentScale.Crop
        )

        // The gradient is applied before padding, so it covers the whole column, including the
        // padded edges. Top padding is 0 because the system bar insets on the top and horizontal
        // sides keep the text clear of the status bar. The bottom gets only the fixed medium
        // padding and no inset.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .then(if (enableTransparencyLayer) Modifier.gradientBackground(gradientColors) else Modifier)
                .padding(
                    start = dimensionResource(R.dimen.discover_padding_medium),
                    top = 0.dp,
                    end = dimensionResource(R.dimen.discover_padding_medium),
                    bottom = dimensionResource(R.dimen.discover_padding_medium),
                )
                .windowInsetsPadding(WindowInsets.systemBars
                    .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Top)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // The spacer sits inside the let block, so a null title leaves no gap above the
            // subtitle. The parameter title is used directly because it is smart-cast to non-null
            // there.
            title?.let {
                WelcomeText(
                    text = title,
                    fontSize = fontDimensionResource(R.dimen.discover_welcome_title_font),
                    lineHeight = 36.sp,
                    maxLines = 3,
                    textColor = titleTextColor,
                    fontFamily = boldFontFamily
                )

                Spacer(
                    modifier = Modifier
                        .height(dimensionResource(R.dimen.discover_padding_medium))
                )
            }

            // The subtitle is handled like the title, but with up to 6 lines and no bold font. Its
            // trailing spacer likewise appears only when a subtitle exists.
            subtitle?.let {
                WelcomeText(
                    text = subtitle,
                    fontSize = fontDimensionResource(R.dimen.discover_welcome_subtitle_font),
                    lineHeight = 24.sp,
                    maxLines = 6,
                    textColor = subtitleTextColor
                )

                Spacer(
                    modifier = Modifier
                        .height(dimensionResource(R.dimen.discover_padding_medium))
                )
            }

            // A null or empty buttonText hides the button completely. When the button is shown, a
            // click still does nothing unless the first overload found a deep link.
            if(!buttonText.isNullOrEmpty()) {
                Button(
                    onClick = onButtonClick,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = buttonBackgroundColor
                    )
                ) {
                    Text(
                        text = buttonText,
                        color = buttonTextColor
                    )
                }
            }
        }
    }
}
