/*
 * Displays one free-time gap row in a schedule list, and a tap on the row opens a filtered session
 * list. The factory builds the holder and calls applyTheme once. onBind then fills in the time,
 * title and subtitle for each item the recycled holder receives. The time label is formatted on
 * backgroundScope and written back on the main dispatcher, while the title and subtitle are
 * computed on the spot. The click listener reads whatever onBind stored last.
 */
package com.pritelor.library.feature.schedule.view.widget.list

import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.pritelor.analytics2.domain.AnalyticsTrackUseCase
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.analytics.AgendaGapActionTrackEvent
import com.pritelor.library.feature.schedule.semantics.ScheduleSemantics
import com.pritelor.library.feature.schedule.view.model.ScheduleGapViewModel
import com.pritelor.library.feature.schedule.view.theme.ScheduleTheme
import com.selbero.azimov.Controller
import com.selbero.azimov.pojo.Nav
import com.selbero.azimov.util.ReplaceInfoUtil

import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal open class GapViewHolder(
    itemView: View,
    protected open val dateFormatter: ScheduleDateFormatter,
    protected open val backgroundScope: CoroutineScope,
    protected open val analyticsTrackUseCase: AnalyticsTrackUseCase,
    protected open val semantics: ScheduleSemantics,
    protected open val theme: ScheduleTheme
) : ScheduleViewHolder<ScheduleGapViewModel>(itemView) {
    protected open val gapLayout: ConstraintLayout = itemView.findViewById(R.id.cl_gap)
    protected open val gapTime: TextView = itemView.findViewById(R.id.tv_gap_time)
    protected open val gapTitle: TextView = itemView.findViewById(R.id.tv_gap_title)
    protected open val gapSubtitle: TextView = itemView.findViewById(R.id.tv_gap_subtitle)
    protected open val gapAction: TextView = itemView.findViewById(R.id.tv_gap_action)
    /**
     * Handle to the pending time-format coroutine, kept so that a rebind can cancel it.
     */
    protected open var timeJob: Job? = null

    private var gapViewModel: ScheduleGapViewModel? = null
    /**
     * Duration text from setGapTitle, or null when that text is empty; it is sent with the
     * analytics event on tap.
     */
    private var title: String? = ""

    init {
        // The listener is registered once per holder and reads gapViewModel at tap time, so after
        // recycling it uses the latest bound item. Before the first bind, tracking is skipped but
        // navigation is still posted, with null start and stop values.
        itemView.setOnClickListener {
            gapViewModel?.let {
                analyticsTrackUseCase.track(AgendaGapActionTrackEvent(it, title))
            }
            val navUri = buildUri(gapViewModel)
            ReplaceInfoUtil.post(Nav(navUri))
        }
    }

    fun applyTheme() {
        // Only a GradientDrawable background gets the fill color and border; any other drawable
        // type is left as the layout defines it.
        gapLayout.background.let {
            if (it is GradientDrawable) {
                it.setColor(theme.agendaGapsCellColor)
                it.setStroke(
                    Controller.getContext().resources
                        .getDimensionPixelOffset(R.dimen.agenda_gap_cell_border_width),
                    theme.agendaGapsCellBorderColor
                )
            }
        }

        gapTime.setTextColor(theme.agendaGapsTimeFontColor)
        gapTitle.setTextColor(theme.agendaGapsTitleFontColor)
        gapSubtitle.setTextColor(theme.agendaGapsSubtitleFontColor)
        gapAction.setTextColor(theme.agendaGapsCellActionFontColor)
    }

    override fun onBind(item: ScheduleGapViewModel) {
        gapViewModel = item

        setGapTime(item)
        setGapTitle(item)
        setGapSubtitle(item)

        // The safe cast leaves the tag null when the id is not a String.
        itemView.tag = item.id as? String
        gapAction.text = semantics.gapCellActionText
        gapLayout.contentDescription = Controller.getContext()
            .getString(R.string.agenda_gap_content_description)
    }

    private fun setGapTime(item: ScheduleGapViewModel) {
        // Empty the views as now the item can be different, previous operations can be still in progress
        gapTime.text = null
        gapTime.contentDescription = null

        // Holders are reused, so the previous job must be cancelled; otherwise a slow result for
        // the previous item could land after this bind and show the wrong time.
        timeJob?.cancel()
        timeJob = backgroundScope.launch {
            val formattedDate = dateFormatter.formatSessionTime(
                dateStart = item.timeStart,
                dateEnd = item.timeStop
            )
            // Formatting runs on the background scope, but views must be touched on the main
            // thread; the result's first value is the visible text and its second the spoken
            // description.
            withContext(Dispatchers.Main) {
                gapTime.text = formattedDate.first
                gapTime.contentDescription = formattedDate.second
            }
        }
    }

    protected open fun setGapTitle(item: ScheduleGapViewModel) {
        val freeTime = calculateFreeTime(
            firstTime = item.timeStart,
            secondTime = item.timeStop
        )
        // An empty result becomes null, so the view shows nothing and analytics receives null
        // rather than an empty string.
        title = freeTime.takeIf { it.isNotEmpty() }
        gapTitle.text = title
    }

    protected open fun setGapSubtitle(item: ScheduleGapViewModel) {
        val availableSessions = calculateAvailableSessions(item.sessionCount)
        gapSubtitle.text = availableSessions.takeIf { it.isNotEmpty() }
    }

    private fun calculateFreeTime(firstTime: ZonedDateTime, secondTime: ZonedDateTime): String {
        // Both counts are whole units truncated toward zero; for a 90-minute gap, hours is 1 and
        // minutes is 90.
        val hours = ChronoUnit.HOURS.between(firstTime, secondTime).toInt()
        val minutes = ChronoUnit.MINUTES.between(firstTime, secondTime).toInt()

        val hoursText = Controller.getContext().resources
            .getQuantityString(R.plurals.agenda_gap_title_hours, hours, hours)

        // A multiple of 60 shows hours only, e.g. 120 gives the hours plural for 2, and a
        // zero-length gap lands here with hours 0. Under 60 shows minutes only, e.g. 45. Otherwise
        // it shows hours plus the remainder, e.g. 90 gives 1 hour and 30 minutes.
        return when {
            minutes == 60 || minutes % 60 == 0 -> {
                Controller.getContext()
                    .getString(R.string.agenda_gap_title_minutes_or_hours, hoursText)
            }

            minutes < 60 -> {
                val minutesText = Controller.getContext().resources
                    .getQuantityString(R.plurals.agenda_gap_title_minutes, minutes, minutes)
                Controller.getContext()
                    .getString(R.string.agenda_gap_title_minutes_or_hours, minutesText)
            }

            minutes > 60 -> {
                val remainingMinutes = minutes % 60
                val remainingMinutesText = Controller.getContext().resources
                    .getQuantityString(
                        R.plurals.agenda_gap_title_minutes,
                        remainingMinutes,
                        remainingMinutes
                    )
                Controller.getContext()
                    .getString(
                        R.string.agenda_gap_title_minutes_and_hours,
                        hoursText,
                        remainingMinutesText
                    )
            }

            else -> ""
        }
    }

    /**
     * Zero sessions yields an empty string, which setGapSubtitle turns into no subtitle; any other
     * count picks the plural form for that number.
     */
    private fun calculateAvailableSessions(availableSessions: Int) = if (availableSessions == 0) {
        ""
    } else {
        Controller.getContext().resources
            .getQuantityString(
                R.plurals.SEMANTICS_agenda_gap_subtitle,
                availableSessions,
                availableSessions
            )
    }

    private fun buildUri(gapViewModel: ScheduleGapViewModel?): Uri {
        // Timestamps keep their offset in ISO form so the target screen can rebuild the exact
        // interval; a null model leaves both values null.
        val isoDateStart = gapViewModel?.timeStart?.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
        val isoDateStop = gapViewModel?.timeStop?.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
        return Uri.Builder()
            .path("/sessions")
            .appendQueryParameter(
                "title",
                semantics.scheduleAgendaGapsFilteredListTitle
            )
            .appendQueryParameter("time_start", isoDateStart)
            .appendQueryParameter("time_stop", isoDateStop)
            .build()
    }
}
