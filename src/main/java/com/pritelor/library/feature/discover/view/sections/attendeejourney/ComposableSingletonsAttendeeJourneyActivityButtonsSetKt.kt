/*
 * Provides four composable lambdas that each draw AttendeeJourneyActivityButtonSet with the same
 * fixed labels and colors, an empty content description and state, and a click handler that does
 * nothing. They differ only in activityStatus (SKIPPED, COMPLETED, and INCOMPLETE twice) and in
 * showUncompleteButton, which only the fourth sets to true. Every lambda follows one order: decide
 * whether to skip, open a trace section if tracing is on, call the composable, then close that
 * section.
 */
package com.pritelor.library.feature.discover.view.sections.attendeejourney

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.pritelor.library.feature.discover.domain.model.attendeejourney.ActivityStatus

/**
 * Because this is a Kotlin object, each lambda below is built once, on first access to the object,
 * and every read returns that same instance.
 */
object ComposableSingletonsAttendeeJourneyActivityButtonsSetKt {
  /**
   * The first argument to composableLambdaInstance is repeated as the first argument to
   * traceEventStart, so change both together or trace events stop matching this lambda; false is
   * passed as the second flag.
   */
  internal val `lambda-1`: Function2<Composer, Int, Unit> = composableLambdaInstance(-1649807618, false, { composer: Composer, changed: Int ->
    // Skip recomposition when nothing changed
    if ((changed and 0b1011) != 0b0010 || !composer.skipping) {
      // The trace string is only a label for tracing tools; it plays no part in layout or
      // behavior.
      if (isTraceInProgress()) {
        traceEventStart(-1649807618, changed, -1,
            "com.pritelor.library.feature.discover.view.sections.attendeejourney.ComposableSingletons\$AttendeeJourneyActivityButtonsSetKt.lambda-1.<anonymous> (AttendeeJourneyActivityButtonsSet.kt:332)")
      }
      // SKIPPED status with the undo button hidden; the click handler ignores both of its
      // arguments, so a click changes nothing.
      AttendeeJourneyActivityButtonSet(
        modifier = Modifier,
        activityStatus = ActivityStatus.SKIPPED,
        contentDescription = "",
        state = "",
        stateColor = Color.Blue,
        stateBackgroundColor = Color.White,
        stateButtonBorderColor = Color.LightGray,
        checkboxText = "Mark Complete",
        checkboxTextColor = Color.Black,
        checkboxBackgroundColor = Color.White,
        checkboxBorderColor = Color.LightGray,
        skippableCheckboxText = "Skip",
        skippableCheckboxTextColor = Color.Black,
        skippableCheckBoxBackgroundColor = Color.White,
        skippableCheckBoxBorderColor = Color.LightGray,
        uncompleteButtonText = "Undo completion",
        showUncompleteButton = false,
        onButtonClick = { _, _ ->

        },
      )
      // This check mirrors the one before traceEventStart, so an end event is emitted only after a
      // start event has been opened.
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      // Reached only when the masked bits equal 0b0010 and the composer is skipping. For example,
      // changed = 2 gives 2 and 11 = 2, so the earlier output is kept. Changed = 3 gives 3, which
      // is not 2, so the body runs again.
      composer.skipToGroupEnd()
    }
  }) as Function2<Composer, Int, Unit>

  /**
   * Same setup as lambda-1, with its own key and trace label; only activityStatus differs.
   */
  internal val `lambda-2`: Function2<Composer, Int, Unit> = composableLambdaInstance(297001411, false, { composer: Composer, changed: Int ->
    // Skip recomposition when nothing changed
    if ((changed and 0b1011) != 0b0010 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(297001411, changed, -1,
            "com.pritelor.library.feature.discover.view.sections.attendeejourney.ComposableSingletons\$AttendeeJourneyActivityButtonsSetKt.lambda-2.<anonymous> (AttendeeJourneyActivityButtonsSet.kt:359)")
      }
      // COMPLETED status; every other argument matches the SKIPPED lambda above.
      AttendeeJourneyActivityButtonSet(
        modifier = Modifier,
        activityStatus = ActivityStatus.COMPLETED,
        contentDescription = "",
        state = "",
        stateColor = Color.Blue,
        stateBackgroundColor = Color.White,
        stateButtonBorderColor = Color.LightGray,
        checkboxText = "Mark Complete",
        checkboxTextColor = Color.Black,
        checkboxBackgroundColor = Color.White,
        checkboxBorderColor = Color.LightGray,
        skippableCheckboxText = "Skip",
        skippableCheckboxTextColor = Color.Black,
        skippableCheckBoxBackgroundColor = Color.White,
        skippableCheckBoxBorderColor = Color.LightGray,
        uncompleteButtonText = "Undo completion",
        showUncompleteButton = false,
        onButtonClick = { _, _ ->

        },
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  }) as Function2<Composer, Int, Unit>

  /**
   * The first of two INCOMPLETE lambdas; this one keeps the undo button hidden.
   */
  internal val `lambda-3`: Function2<Composer, Int, Unit> = composableLambdaInstance(1061773128, false, { composer: Composer, changed: Int ->
    // Skip recomposition when nothing changed
    if ((changed and 0b1011) != 0b0010 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(1061773128, changed, -1,
            "com.pritelor.library.feature.discover.view.sections.attendeejourney.ComposableSingletons\$AttendeeJourneyActivityButtonsSetKt.lambda-3.<anonymous> (AttendeeJourneyActivityButtonsSet.kt:386)")
      }
      // With showUncompleteButton false, uncompleteButtonText is still passed, but this lambda
      // does not ask for it to be shown.
      AttendeeJourneyActivityButtonSet(
        modifier = Modifier,
        activityStatus = ActivityStatus.INCOMPLETE,
        contentDescription = "",
        state = "",
        stateColor = Color.Blue,
        stateBackgroundColor = Color.White,
        stateButtonBorderColor = Color.LightGray,
        checkboxText = "Mark Complete",
        checkboxTextColor = Color.Black,
        checkboxBackgroundColor = Color.White,
        checkboxBorderColor = Color.LightGray,
        skippableCheckboxText = "Skip",
        skippableCheckboxTextColor = Color.Black,
        skippableCheckBoxBackgroundColor = Color.White,
        skippableCheckBoxBorderColor = Color.LightGray,
        uncompleteButtonText = "Undo completion",
        showUncompleteButton = false,
        onButtonClick = { _, _ ->

        },
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  }) as Function2<Composer, Int, Unit>

  /**
   * The only lambda that sets showUncompleteButton to true; otherwise it matches lambda-3.
   */
  internal val `lambda-4`: Function2<Composer, Int, Unit> = composableLambdaInstance(461478605, false, { composer: Composer, changed: Int ->
    // Skip recomposition when nothing changed
    if ((changed and 0b1011) != 0b0010 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(461478605, changed, -1,
            "com.pritelor.library.feature.discover.view.sections.attendeejourney.ComposableSingletons\$AttendeeJourneyActivityButtonsSetKt.lambda-4.<anonymous> (AttendeeJourneyActivityButtonsSet.kt:413)")
      }
      // Combining INCOMPLETE status with a visible undo button is the one case in this object that
      // sets showUncompleteButton to true.
      AttendeeJourneyActivityButtonSet(
        modifier = Modifier,
        activityStatus = ActivityStatus.INCOMPLETE,
        contentDescription = "",
        state = "",
        stateColor = Color.Blue,
        stateBackgroundColor = Color.White,
        stateButtonBorderColor = Color.LightGray,
        checkboxText = "Mark Complete",
        checkboxTextColor = Color.Black,
        checkboxBackgroundColor = Color.White,
        checkboxBorderColor = Color.LightGray,
        skippableCheckboxText = "Skip",
        skippableCheckboxTextColor = Color.Black,
        skippableCheckBoxBackgroundColor = Color.White,
        skippableCheckBoxBorderColor = Color.LightGray,
        uncompleteButtonText = "Undo completion",
        showUncompleteButton = true,
        onButtonClick = { _, _ ->

        },
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  }) as Function2<Composer, Int, Unit>
}
