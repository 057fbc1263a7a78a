/*
 * Composables for the discover screen's collapsed sections. CollapsedSection places a title row,
 * with an optional show-more footer, above caller content and a bottom gap. ModulesRow lays
 * content out in a horizontally scrolling row. CollapsedSectionCard wraps content in a Card whose
 * width is taken from the screen width. All three size their padding, elevation and corners from
 * the same dimension resources.
 */
package com.pritelor.library.feature.discover.view.common

import android.annotation.SuppressLint
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pritelor.library.feature.discover.util.fontDimensionResource
import com.pritelor.library.feature.schedule.R

/**
 * The caller's modifier is applied only to the outer Column; the header row and footer start from
 * a fresh Modifier, so caller sizing never reaches them.
 */
@Composable
fun CollapsedSection(
    containerTitle: String,
    showMoreInfo: Boolean,
    deeplink: String,
    onShowMore: (deeplink: String) -> Unit,
    containerTitleTextColor: Color,
    showMoreButtonTitle: String,
    showMoreButtonTextColor: Color,
    @SuppressLint("ModifierParameter") modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = dimensionResource(id = R.dimen.discover_padding_small)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight of 1 gives the header all width the footer leaves free, which pushes the
            // footer to the end of the row.
            SectionHeader(
                modifier = Modifier.weight(1f),
                title = containerTitle,
                titleTextColor = containerTitleTextColor
            )

            // The footer appears only when showMoreInfo is true; deeplink is handed to it
            // unchanged, so onShowMore receives the same string.
            if (showMoreInfo) {
                SectionFooter(
                    text = showMoreButtonTitle,
                    textColor = showMoreButtonTextColor,
                    textSize = fontDimensionResource(R.dimen.discover_container_show_more_button_text_font),
                    deeplink = deeplink,
                    onShowMore = onShowMore,
                    modifier = Modifier
                )
            }
        }
        content()
        Spacer(
            modifier = Modifier.height(dimensionResource(id = R.dimen.discover_padding_medium))
        )
    }
}

@Composable
fun ModulesRow(
    @SuppressLint("ModifierParameter") modifier: Modifier = Modifier,
    horizontalArrangement: Arrangement.Horizontal =
        Arrangement.spacedBy(dimensionResource(id = R.dimen.discover_padding_medium)),
    content: @Composable () -> Unit
) {
    // Min intrinsic height makes the row as tall as its tallest child, so children using
    // fillMaxHeight share one height.
    Row(
        modifier = modifier
            .horizontalScroll(rememberScrollState())
            .height(IntrinsicSize.Min),
        horizontalArrangement = horizontalArrangement,
        verticalAlignment = Alignment.Top
    ) {
        // These zero-width spacers make spacedBy add one gap before the first child and one after
        // the last, giving edge padding that scrolls with the content.
        Spacer(modifier = Modifier)
        content()
        Spacer(modifier = Modifier)
    }
}

@Composable
fun CollapsedSectionCard(
    @SuppressLint("ModifierParameter") modifier: Modifier = Modifier,
    elevation: Dp = dimensionResource(id = R.dimen.discover_container_elevation),
    shape: Shape = RoundedCornerShape(dimensionResource(id = R.dimen.discover_container_radius)),
    cardType: LayoutType = LayoutType.LARGE,
    backgroundColor: Color,
    content: @Composable () -> Unit
) {
    // On a 360dp-wide screen this gives about 299.9dp.
    val cardWidth = LocalConfiguration.current.screenWidthDp.dp * 0.833f // 5/6

    // Two compact cards plus one medium gap add up to exactly one large card width, so a compact
    // pair lines up with a large card in a ModulesRow using its default spacing.
    val cardModifier =
        if (cardType == LayoutType.COMPACT) {
            modifier.width(width =
                cardWidth / 2f - dimensionResource(id = R.dimen.discover_padding_medium) / 2f
            )
        } else {
            modifier.width(width = cardWidth)
        }

    // fillMaxHeight only takes effect when the parent gives a bounded height, such as ModulesRow's
    // intrinsic height.
    Card(
        modifier = cardModifier
            .fillMaxHeight(),
        shape = shape,
        backgroundColor = backgroundColor,
        elevation = elevation,
        content = content
    )
}
