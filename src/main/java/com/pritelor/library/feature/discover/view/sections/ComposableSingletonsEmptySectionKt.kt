/*
 * Keeps one composable lambda in an object field, so the same instance is reused. The lambda draws
 * EmptySection with fixed sample text, fixed colors and a click handler that does nothing. On each
 * call it either skips its group or draws the section. Trace start and end events wrap the drawing
 * only while tracing is active.
 */
package com.pritelor.library.feature.discover.view.sections

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object `ComposableSingletons$EmptySectionKt` {
    internal var lambda_1: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            423794831,
            false
        ) { composer: Composer, changed: Int ->
            if ((changed and 0xb) == 2 && composer.skipping) {
                // This branch runs when changed masked with 0xb equals 2 and the composer is
                // skipping. For example, changed=2 gives 2 and 11 = 2, so it can skip; changed=3
                // gives 3, so it draws.
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(
                        423794831,
                        changed,
                        -1,
                        "com.pritelor.library.feature.discover.view.sections.ComposableSingletons\$EmptySectionKt.lambda-1.<anonymous> (EmptySection.kt:135)"
                    )
                }
                // Padding is applied first, so the clip and the yellow background cover only the
                // inset area. RoundedCornerShape(16.dp, 16.dp) rounds only the two top corners.
                EmptySection(
                                modifier = Modifier
                                    .padding(horizontal = 16.dp)
                                    .clip(shape = RoundedCornerShape(16.dp, 16.dp))
                                    .background(Color.Yellow),
                                title = "No Discover Content",
                                titleColor = Color.Black,
                                subtitle = "No content available. Please view the overall schedule.",
                                subtitleColor = Color.Black,
                                ctaText = "View Schedule",
                                ctaTextColor = Color.White,
                                ctaBackgroundColor = Color.Blue,
                                onCtaClick = {},
                                imageTint = Color.White
                )
                // The check is repeated so that a trace end is emitted only when a matching start
                // was emitted above.
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
        } as Function2<Composer, Int, Unit>
}
