/*
 * Holds four fixed composable lambdas. Each one renders a discover component with hard-coded
 * sample arguments: a section header, a section footer, a container loading indicator or a snack
 * bar. Each nested object owns one `lambda_1`, built the first time that object is accessed. No
 * state is shared between them, so they can be invoked in any order.
 */
package com.pritelor.library.feature.discover.view.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pritelor.library.feature.schedule.R

// Composable lambdas without captured state, kept as single shared
// instances per file instead of being recreated.
object ComposableSingletons {

	object SectionHeaderKt {
		/**
		 * Padding comes before clip, so the 16dp side margins stay outside the yellow area. Clip
		 * comes before background, so the yellow fill takes the shape with rounded top corners and
		 * square bottom corners.
		 */
		internal val lambda_1: @Composable () -> Unit = {
			SectionHeader(
				modifier = Modifier
					.padding(horizontal = 16.dp, vertical = 0.dp)
					.clip(RoundedCornerShape(
						topStart = 16.dp,
						topEnd = 16.dp,
						bottomEnd = 0.dp,
						bottomStart = 0.dp)
					)
					.background(
					color = Color.Yellow
				),
				title = "Featured sessions",
				titleTextColor = Color.Black,
				titleFontSize = 20.sp
			)
		}
	}

	object SectionFooterKt {
		/**
		 * Passes an empty deeplink and a show-more callback that does nothing.
		 */
		internal val lambda_1: @Composable () -> Unit = {
			SectionFooter(
				text = stringResource(R.string.SEMANTICS_discoverv2_container_show_more_button_title),
				textColor = Color.Black,
				textSize = 16.sp,
				deeplink = "",
				onShowMore = {}
			)
		}
	}

	object LoadingIndicatorKt {
		/**
		 * The status bar insets are limited to the top and bottom sides, so no left or right
		 * padding is applied.
		 */
		internal val lambda_1: @Composable () -> Unit = {
			ContainerLoadingIndicator(
				title = "Featured Sessions",
				containerBackgroundColor = Color.Black,
				titleTextColor = Color.White,
				titleTextSize = 20.sp,
				modifier = Modifier.padding(
					paddingValues = WindowInsets.statusBars
						.only(sides = WindowInsetsSides.Top.plus(WindowInsetsSides.Bottom))
						.asPaddingValues()
				)
			)
		}
	}

	object SnackBarKt {
		/**
		 * Passes all four arguments by position, with null third and an empty lambda fourth.
		 */
		internal val lambda_1: @Composable () -> Unit = {
			SnackBar(
				"Activity Completed dasdsad hj sdahdjsadh asdsadadadsa",
				"Undo",
				null,
				{}
			)
		}
	}
}
