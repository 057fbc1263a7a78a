/*
 * Wraps caller content in a full-width Material card whose corner radius, side and bottom inset,
 * and elevation default to discover dimension resources.
 */
package com.pritelor.library.feature.discover.view.common

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pritelor.library.feature.schedule.R

@Composable
fun CardContainer(
	backgroundColor: androidx.compose.ui.graphics.Color,
	cornerRadius: Dp = dimensionResource(id = R.dimen.discover_container_radius),
	padding: Dp = dimensionResource(id = R.dimen.discover_padding_medium),
	elevation: Dp = dimensionResource(id = R.dimen.discover_container_elevation),
	modifier: Modifier = Modifier,
	content: @Composable () -> Unit) {

	// Built from cornerRadius, so every corner of the card gets the same radius.
	val cardShape = RoundedCornerShape(cornerRadius)


	// The caller's modifier is applied before the full width and padding; the top inset is zero,
	// so the only vertical gap lies below the card.
	Card(modifier = modifier.then(
		Modifier
			.fillMaxWidth()
			.padding(
				start = padding,
				top = 0.dp,
				end = padding,
				bottom = padding
			)
	),
		shape = cardShape,
		backgroundColor = backgroundColor,
		elevation = elevation,
		content = content)

}
