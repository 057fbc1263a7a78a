/*
 * Shows a snack bar from Compose SnackbarData with a fixed checkmark icon and turns its action
 * into an undo intent. The click lambda is remembered against the state holder and the intent
 * callback. It reads the state's value only when clicked, so it acts on the latest stored change.
 */
package com.pritelor.library.feature.discover.view.discovermore

import androidx.compose.material.SnackbarData
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.pritelor.library.feature.discover.view.common.SnackBar
import com.pritelor.library.feature.discover.view.model.attendeejourney.snackbar.DiscoverMoreSnackBarData
import com.pritelor.library.feature.schedule.R

internal class DiscoverMoreScreenDiscoverMoreScreenClosure2x1(
    private val snackBarData: State<DiscoverMoreSnackBarData?>,
    private val onIntent: (DiscoverMoreViewIntent) -> Unit,
    // Compose change flags handed over by the creating composable
    private val dirty: Int
) : @Composable (SnackbarData) -> Unit {
    @Composable
    override fun invoke(data: SnackbarData) {
        // A null actionLabel is shown as an empty label.
        SnackBar(
            message = data.message,
            actionLabel = data.actionLabel.orEmpty(),
            drawableRes = R.drawable.ic_checkmark_on,
            actionClick = remember(snackBarData, onIntent) {
                {
                    // Snack bar action click: undo the last status change
                    snackBarData.value?.let {
                        // Sends the stored change back with its statuses swapped and undo set. For
                        // example, a stored change to B from A is sent as status A with undo
                        // status B. If no data is held, the click does nothing.
                        onIntent(
                            DiscoverMoreViewIntent.ChangeActivityStatus(
                                activityId = it.activityId,
                                activityTitle = it.activityTitle,
                                activityStatus = it.undoActivityStatus,
                                undoActivityStatus = it.activityStatus,
                                discoverMoreUiState = it.discoverMoreUiState,
                                maxVisibleCount = it.maxVisibleCount,
                                undo = true
                            )
                        )
                    }
                }
            }
        )
    }

}
