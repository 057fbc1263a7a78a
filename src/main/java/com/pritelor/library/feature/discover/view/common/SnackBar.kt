/*
 * Draws a rounded, slightly see-through snackbar for the discover screens, with an optional
 * leading icon, a one-line message and a tappable action label. The caller passes the text and a
 * click callback. All colors, padding and the corner radius come from resources in the imported R,
 * so those entries must exist. A preview shows it inside the discover theme with no icon.
 */
package com.pritelor.library.feature.discover.view.common

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Snackbar
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview

import com.pritelor.library.feature.discover.view.theme.DiscoverScreenTheme
import com.pritelor.library.feature.schedule.R

@Composable
fun SnackBar(
    message: String,
    actionLabel: String,
    @DrawableRes drawableRes: Int? = null,
    actionClick: () -> Unit
) {
    // The clip comes after the padding, so the rounded corners shape the bar inside its outer
    // margin. The background color is given 0.85 alpha through copy.
    Snackbar(modifier = Modifier
        .padding(
            start = dimensionResource(R.dimen.discover_padding_medium),
            top = dimensionResource(R.dimen.discover_padding_small),
            end = dimensionResource(R.dimen.discover_padding_medium),
            bottom = dimensionResource(R.dimen.discover_padding_small)
        )
        .clip(RoundedCornerShape(dimensionResource(R.dimen.discover_container_radius)))
        .wrapContentHeight(),
        backgroundColor = colorResource(id = R.color.snackbar_background_color).copy(0.85f),
        content = {
            Row(modifier = Modifier.height(IntrinsicSize.Min),
                horizontalArrangement = Arrangement.Center) {
                // The icon box is added only when drawableRes is not null. The null
                // contentDescription means accessibility services skip the icon.
                drawableRes?.let { resId ->
                    Box(
                        modifier = Modifier
                            .padding(dimensionResource(R.dimen.discover_padding_small))
                    ) {
                        Icon(
                            painter = painterResource(resId),
                            contentDescription = null,
                            tint = colorResource(R.color.snackbar_icon_tint_color)
                        )
                    }
                }
                // The outer Row is sized with IntrinsicSize.Min, so fillMaxSize here gives this
                // row a fixed height, which lets the message and label be centered vertically.
                Row(
                    modifier = Modifier
                        .padding(dimensionResource(R.dimen.discover_padding_small))
                        .fillMaxSize(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The 3f and 1f weights split the inner width three to one. For example, 200dp
                    // of width left after padding gives the message 150dp and the label 50dp. A
                    // message that does not fit is cut to one line with an ellipsis.
                    Text(
                        text = message,
                        modifier = Modifier.weight(3f),
                        color = colorResource(R.color.snackbar_text_color),
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1
                    )
                    // The whole weighted cell takes the click, not only the glyphs, and the text
                    // is aligned to its end edge.
                    Text(
                        text = actionLabel,
                        modifier = Modifier
                            .weight(1f)
                            .clickable(
                                onClick = { actionClick() }
                            ),
                        color = colorResource(R.color.snackbar_action_label_color),
                        textAlign = TextAlign.End
                    )
                }
            }
        }
    )
}

@Preview(showBackground = true)
@Composable
fun SnackBarPreview() {
    // No drawableRes is passed here, so the preview skips the icon branch.
    DiscoverScreenTheme {
        SnackBar(
            "This something something that's interesting.",
            "Action",
            actionClick = {  }
        )
    }
}
