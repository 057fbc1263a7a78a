/*
 * Draws a tappable icon that calls onDismiss, placed with small start padding and large top
 * padding taken from dimension resources. The icon and its spoken description default to a close
 * icon and text resource, and callers can override both.
 */
package com.pritelor.library.feature.discover.view.common

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.pritelor.library.feature.schedule.R

@Composable
internal fun ScreenCloseButton(
    tintColor: Color,
    modifier: Modifier = Modifier,
    onDismiss: () -> Unit,
    @DrawableRes iconId: Int = R.drawable.ic_close_circle,
    @StringRes contentDescriptionId: Int = R.string.discover_expanded_view_close_button_text,
) {
    // Keyed on onDismiss, this keeps one lambda across recompositions and rebuilds it only when a
    // different onDismiss is passed.
    val onClick = remember(onDismiss) { { onDismiss() } }
    IconButton(
        onClick = onClick,
        modifier = modifier.padding(
            start = dimensionResource(R.dimen.discover_padding_small),
            top = dimensionResource(R.dimen.discover_padding_large)
        )
    ) {
        Icon(
            painter = painterResource(iconId),
            contentDescription = stringResource(contentDescriptionId),
            tint = tintColor
        )
    }
}
