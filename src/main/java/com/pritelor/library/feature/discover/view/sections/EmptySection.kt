/*
 * Draws an empty-state card with a title, a subtitle and an optional action button. The overload
 * that takes an EmptySectionState reads each of its fields and passes them to the overload that
 * takes plain parameters, which does the layout. The button's click is turned into a Nav built
 * from the state's buttonLink and handed to onActionClick. A preview renders the layout with
 * sample values.
 */
package com.pritelor.library.feature.discover.view.sections

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import com.pritelor.library.feature.discover.view.common.EmptyViewSubtitle
import com.pritelor.library.feature.discover.view.common.EmptyViewTitle
import com.pritelor.library.feature.discover.view.state.EmptySectionState
import com.pritelor.library.feature.discover.view.theme.DiscoverScreenTheme
import com.pritelor.library.feature.schedule.R
import com.selbero.azimov.pojo.Nav

/**
 * Has no layout of its own, so any change to how the card looks belongs in the overload that takes
 * plain parameters.
 */
@Composable
fun EmptySection(
    emptySectionState: EmptySectionState,
    onActionClick: (Nav) -> Unit,
    modifier: Modifier = Modifier
) {
    // Keyed on both the callback and the state, so the lambda is kept across recompositions and
    // rebuilt when either changes, which keeps it from firing with an old link.
    val onButtonClick = remember(onActionClick, emptySectionState) {
        {
            // A new Nav is built from buttonLink on every click.
            onActionClick(Nav(emptySectionState.buttonLink))
        }
    }
    EmptySection(
        modifier = modifier,
        title = emptySectionState.title,
        titleTextColor = emptySectionState.titleTextColor,
        subtitle = emptySectionState.subtitle,
        subtitleTextColor = emptySectionState.subtitleTextColor,
        buttonText = emptySectionState.buttonTitle,
        buttonTextColor = emptySectionState.buttonTextColor,
        buttonBackgroundColor = emptySectionState.buttonBackgroundColor,
        onButtonClick = onButtonClick,
        containerBackgroundColor = emptySectionState.containerBackgroundColor
    )
}

/**
 * When buttonText is null or empty, buttonTextColor, buttonBackgroundColor and onButtonClick have
 * no effect because the button is not drawn.
 */
@Composable
fun EmptySection(
    modifier: Modifier = Modifier,
    title: String,
    titleTextColor: Color,
    subtitle: String,
    subtitleTextColor: Color,
    buttonText: String?,
    buttonTextColor: Color,
    buttonBackgroundColor: Color,
    onButtonClick: () -> Unit,
    containerBackgroundColor: Color
) {
    // Elevation comes from a schedule dimension and the corner radius from a discover dimension,
    // both looked up through the schedule feature's R.
    val elevation = dimensionResource(id = R.dimen.schedule_v2_card_elevation)
    val shape = RoundedCornerShape(dimensionResource(id = R.dimen.discover_container_radius))
    // The padding sits in the modifier passed to Card, ahead of the card's own shape and
    // background, so it acts as a margin outside the visible card.
    Card(
        modifier = modifier
            .wrapContentHeight(Alignment.Top)
            .padding(dimensionResource(id = R.dimen.discover_padding_medium)),
        shape = shape,
        elevation = elevation,
        backgroundColor = containerBackgroundColor
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Each spacer uses the same medium padding, so the gaps above the title, between the
            // texts and above the button are equal.
            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.discover_padding_medium)))

            EmptyViewTitle(title = title, titleTextColor = titleTextColor)

            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.discover_padding_medium)))

            EmptyViewSubtitle(subtitle = subtitle, subtitleTextColor = subtitleTextColor)

            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.discover_padding_medium)))

            // The action button is only shown when there is a label for it
            if (!buttonText.isNullOrEmpty()) {
                val colors = ButtonDefaults.buttonColors(backgroundColor = buttonBackgroundColor)
                Button(
                    onClick = onButtonClick,
                    modifier = Modifier.padding(horizontal = dimensionResource(id = R.dimen.discover_padding_medium)),
                    colors = colors,
                    content = { EmptySectionEmptySectionClosure3x1x1(buttonText, buttonTextColor)(this) }
                )

                // This spacer only appears with the button, so the card ends with one gap below
                // its last element whether or not the button is shown.
                Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.discover_padding_medium)))
            }
        }
    }
}

/**
 * buttonText is set here, so the preview also shows the button.
 */
@Preview
@Composable
private fun EmptySectionPreview() {
    DiscoverScreenTheme {
        // MaterialTheme.colors.primary is read inside DiscoverScreenTheme, so the button takes
        // that theme's primary colour.
        EmptySection(
            title = "No Events",
            titleTextColor = Color.Blue,
            subtitle = "Check out this trending business class",
            subtitleTextColor = Color.Gray,
            buttonText = "Browse all",
            buttonTextColor = Color.White,
            buttonBackgroundColor = MaterialTheme.colors.primary,
            onButtonClick = {},
            containerBackgroundColor = Color.White
        )
    }
}
