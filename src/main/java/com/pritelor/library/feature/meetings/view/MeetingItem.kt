/*
 * Renders one meeting row in Compose by hosting the MeetingRowBinding layout through
 * AndroidViewBinding. Date and time strings are formatted once per input change and then written
 * into the views by small setter helpers inside the update block. A click resolves the meeting's
 * URI in the supplied background scope and hands a Nav to onItemClick only when a URI exists.
 */
package com.pritelor.library.feature.meetings.view

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidViewBinding
import com.pritelor.library.feature.meetings.databinding.MeetingRowBinding
import com.pritelor.library.feature.meetings.semantics.MeetingsSemantics
import com.pritelor.library.feature.meetings.util.LegacyMeetingUtils
import com.pritelor.library.feature.meetings.view.model.ScheduleMeetingViewModel
import com.pritelor.library.feature.meetings.view.theme.MeetingTheme
import com.pritelor.library.feature.schedule.view.widget.gone
import com.pritelor.library.feature.schedule.view.widget.list.ScheduleDateFormatter
import com.pritelor.library.feature.schedule.view.widget.visible
import com.selbero.azimov.pojo.Nav
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun MeetingItem(
    item: ScheduleMeetingViewModel,
    dateFormatter: ScheduleDateFormatter,
    semantics: MeetingsSemantics,
    theme: MeetingTheme,
    onItemClick: (Nav) -> Unit,
    backgroundScope: CoroutineScope,
    modifier: Modifier = Modifier,
    showDateInItem: Boolean = false
) {
    // Keyed on formatter and day, so formatting reruns only when one of them changes, not on every
    // recomposition.
    val formattedDateParts = remember(dateFormatter, item.day) {
        dateFormatter.formatSectionDay(item.day)
    }
    // The pair's first part becomes the visible text and its second the content description (see
    // setTime).
    val formattedTime = remember(dateFormatter, item.timeStart, item.timeStop) {
        dateFormatter.formatSessionTime(item.timeStart, item.timeStop)
    }
    val context = LocalContext.current

    // The update block runs after inflation and again on later recompositions, so each setter
    // writes every view state it can change rather than relying on layout defaults.
    AndroidViewBinding(
        MeetingRowBinding::inflate,
        modifier = modifier.clickable {
            // The lookup and onItemClick run on the caller's scope and its dispatcher; a null URI
            // makes the click do nothing.
            backgroundScope.launch {
                val uri = LegacyMeetingUtils.meetingUri(item.id.id)
                if (uri != null) {
                    onItemClick.invoke(
                        Nav(uri)
                    )
                }
            }
        }
    ) {
        setInitial(this, theme, context)
        // Both branches set the day view's state, so switching showDateInItem on an existing row
        // does not leave a stale date shown.
        if (showDateInItem) {
            setDate(this, formattedDateParts)
        } else {
            tvMeetingDay.gone()
        }
        setTime(this, formattedTime)
        setTitle(this, item)
        setVenue(this, item)
        setLabel(this, semantics)
    }
}

private fun setInitial(binding: MeetingRowBinding, theme: MeetingTheme, context: Context) {
    // Flat and transparent, so the row takes on whatever background surrounds it.
    binding.root.elevation = 0f
    binding.root.setBackgroundColor(Color.TRANSPARENT)
    // Set row label color
    binding.tvMeetingLabel.setTextColor(theme.stateTextColor(context))
}

private fun setTime(
    binding: MeetingRowBinding,
    formattedTime: Pair<String, String>
) {
    binding.tvMeetingTime.apply {
        text = formattedTime.first
        contentDescription = formattedTime.second
    }
}

private fun setDate(binding: MeetingRowBinding, formattedDate: Pair<String, String>) {
    binding.tvMeetingDay.apply {
        text = formattedDate.first 
        visible()
    }
}

private fun setTitle(binding: MeetingRowBinding, item: ScheduleMeetingViewModel) {
    binding.tvMeetingTitle.text = item.title
}

private fun setVenue(binding: MeetingRowBinding, item: ScheduleMeetingViewModel) {
    val location = binding.tvMeetingLocation
    val locationIcon = binding.ivLocation
    // Null and empty venues are treated alike: text and icon are hidden together, otherwise both
    // are shown with up to two wrapped lines.
    if (item.venue.isNullOrEmpty()) {
        location.visibility = View.GONE
        locationIcon.visibility = View.GONE
    } else {
        binding.tvMeetingLocation.text = item.venue
        location.isSingleLine = false
        location.maxLines = 2
        location.visibility = View.VISIBLE
        locationIcon.visibility = View.VISIBLE
    }
}

private fun setLabel(binding: MeetingRowBinding, semantics: MeetingsSemantics) {
    // Only the text is set here; the label's color comes from setInitial.
    binding.tvMeetingLabel.text = semantics.meetingItemLabel
}
