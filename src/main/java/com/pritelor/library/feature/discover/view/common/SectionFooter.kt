/*
 * Shows centered text that, when tapped, hands its deeplink string to onShowMore, so the caller
 * decides where to go. A preview renders it inside DiscoverScreenTheme.
 */
package com.pritelor.library.feature.discover.view.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.pritelor.library.feature.discover.view.theme.DiscoverScreenTheme
import com.pritelor.library.feature.schedule.R

@Composable
internal fun SectionFooter(
    text: String,
    textColor: Color,
    textSize: TextUnit,
    deeplink: String,
    onShowMore: (deeplink: String) -> Unit,
    modifier: Modifier = Modifier
) {
    // The lambda captures deeplink as well as onShowMore, so both are keys; a new deeplink with
    // the same callback still yields a fresh lambda.
    val onClick = remember(onShowMore, deeplink) { { onShowMore(deeplink) } }

    Text(
        text = text,
        color = textColor,
        modifier = modifier
            .clickable(onClick = onClick)
            .padding(dimensionResource(R.dimen.discover_padding_small)),
        fontSize = textSize,
        textAlign = TextAlign.Center
    )
}

@HomeWidgetPreview
@Composable
private fun SessionsSectionFooterPreview() {
    DiscoverScreenTheme {
        // The empty deeplink and no-op callback make taps do nothing here.
        SectionFooter(
            "See all the sessions",
            Color.White,
            18.sp,
            deeplink = "",
            onShowMore = { _ -> }
        )
    }
}
