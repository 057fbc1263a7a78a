/*
 * A single Function2 object that draws AttendeeJourneyActivityIndicator for a COMPLETED activity
 * with the connector line kept. It uses the same sequence as the lambdas above: skip check,
 * optional trace start, the call, then trace end.
 */
package com.pritelor.library.feature.discover.view.sections.attendeejourney

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.Color
import com.pritelor.library.feature.discover.domain.model.attendeejourney.ActivityStatus

internal object ComposableSingletonsAttendeeJourneyActivityIndicatorKtClosure : Function2<Composer, Int,
    Unit> {
  /**
   * Invoked with the composer and change bits. The body runs unless the masked bits equal 0b0010
   * while the composer is skipping.
   */
  override fun invoke(composer: Composer, `$changed`: Int) {
    // Skip recomposition when nothing changed
    if ((`$changed` and 0b1011) != 0b0010 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(260143784, `$changed`, -1,
            "com.pritelor.library.feature.discover.view.sections.attendeejourney.ComposableSingletons\$AttendeeJourneyActivityIndicatorKt.lambda-1.<anonymous> (AttendeeJourneyActivityIndicator.kt:164)")
      }
      // Descriptions and dot colors are passed for all four statuses even though the status is
      // fixed; only the expired dot is red.
      AttendeeJourneyActivityIndicator(
        activityStatus = ActivityStatus.COMPLETED,
        availableContentDescription = "Available",
        availableDotColor = Color.Black,
        completedContentDescription = "Completed",
        completedDotColor = Color.Black,
        skippedContentDescription = "Skipped",
        skippedDotColor = Color.Black,
        expiredContentDescription = "Expired",
        expiredDotColor = Color.Red,
        removeConnectorLine = false,
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      // Keeps the previously emitted group unchanged instead of composing it again.
      composer.skipToGroupEnd()
    }
  }
}
