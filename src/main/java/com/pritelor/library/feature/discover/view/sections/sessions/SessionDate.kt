/*
 * Renders one left-aligned, upper-cased heading for a group of sessions in a caller-chosen color
 * and size, and attaches a separate accessibility description; a preview shows it inside the
 * discover theme.
 */
package com.pritelor.library.feature.discover.view.sections.sessions

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.pritelor.library.feature.discover.view.theme.DiscoverScreenTheme

@Composable
fun SessionDate(
    title: String,
    contentDescription: String,
    subtitleTextColor: Color,
    subtitleTextSize: TextUnit,
    modifier: Modifier = Modifier
) {
    // The column fills the width, so start alignment pins the heading to the left edge whatever
    // the parent's size.
    Column(modifier = modifier.fillMaxWidth(), horizontalAlignment = Alignment.Start) {
        // Upper-casing applies only to the shown text, so "Tue, Apr 10" appears as "TUE, APR 10",
        // while the semantics block attaches the contentDescription argument unchanged.
        Text(
            text = title.uppercase(),
            color = subtitleTextColor,
            fontSize = subtitleTextSize,
            modifier = modifier.semantics { this.contentDescription = contentDescription }
        )
    }
}

@Preview
@Composable
private fun SessionsDateHeaderPreview() {
    // No modifier is passed, so the default Modifier is used.
    DiscoverScreenTheme {
        SessionDate(
            title = "Tue, Apr 10",
            contentDescription = "Sessions on Tuesday, April 10",
            subtitleTextColor = Color.Gray,
            subtitleTextSize = 13.sp
        )
    }
}
