/*
 * Binds one schedule session row from a ScheduleSessionViewModel. A full bind fills the time,
 * title, subtitle, venue, action row, extra-data bindings and thumbnail. A partial bind re-runs
 * only the setters whose keys appear in the first payload map. The init block connects the action
 * row to the shared recycler, the click callback and a primary/secondary layout manager, which
 * hides the row and its divider once no actions remain. Tapping the row posts a "/event"
 * navigation carrying the id string that onBind stored in the view tag.
 */
package com.pritelor.library.feature.schedule.view.widget.list

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionType
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.actions.integration.view.ActionViewRow
import com.pritelor.actions.integration.view.PrimaryActionLayoutManager
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.actions.config.ActionLayoutConfig
import com.pritelor.library.feature.schedule.semantics.ScheduleSemantics
import com.pritelor.library.feature.schedule.view.model.AlphaSectionViewModel
import com.pritelor.library.feature.schedule.view.model.IndividualSectionViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleSessionViewModel
import com.pritelor.library.feature.schedule.view.theme.ScheduleTheme
import com.pritelor.library.feature.schedule.view.widget.gone
import com.pritelor.library.feature.schedule.view.widget.visible
import com.pritelor.library.feature.schedule.view.widget.extra.ExtraDataBinding
import com.pritelor.library.feature.schedule.view.widget.extra.HighlightedSessionViewBinding
import com.pritelor.library.feature.schedule.view.widget.extra.SessionStatusViewBinding
import com.pritelor.library.feature.schedule.view.widget.extra.TypePhraseViewBinding
import com.selbero.azimov.model.Theme
import com.selbero.azimov.pojo.Nav
import com.selbero.azimov.util.ReplaceInfoUtil

import kotlinx.coroutines.CoroutineScope

/**
 * Default session view holder.
 */
open class SessionViewHolder(
    itemView: View,
    protected open val dateFormatter: ScheduleDateFormatter,
    protected open val actionViewRecycler: ActionViewRecycler,
    protected open val actionModelOnClick: ((ActionModel) -> Unit)?,
    protected open val backgroundScope: CoroutineScope,
    protected open val semantics: ScheduleSemantics,
    protected open val theme: ScheduleTheme,
    protected open val actionLayoutConfig: ActionLayoutConfig,
    protected open val extraDataBinding: List<ExtraDataBinding> = listOf(
        SessionStatusViewBinding(),
        HighlightedSessionViewBinding(
            theme,
            semantics
        ), TypePhraseViewBinding()
    )
) : ScheduleViewHolder<ScheduleSessionViewModel>(itemView) {

    protected open val sectionContainer: LinearLayout = itemView.findViewById(R.id.ll_schedule_section_row_container)
    protected open val title: TextView = itemView.findViewById(R.id.tv_session_title)
    protected open val subtitle: TextView = itemView.findViewById(R.id.tv_session_subtitle)
    protected open val time: TextView = itemView.findViewById(R.id.tv_session_time)
    protected open val venue: TextView = itemView.findViewById(R.id.tv_session_venue)
    protected open val locationImage: ImageView = itemView.findViewById(R.id.iv_location)
    protected open val sessionThumbnailImage: ImageView = itemView.findViewById(R.id.iv_session_thumbnail)

    protected open val actionDivider: View = itemView.findViewById(R.id.divider_action_container)
    protected val actionContainer: ActionViewRow = itemView.findViewById(R.id.avr_action_container)

    init {
        // The tag is read when the click happens, so it reflects the latest onBind; a tag that is
        // not a String gives a null serial.
        itemView.setOnClickListener {
            ReplaceInfoUtil.post(Nav("/event").apply {
                this.serial = itemView.tag as? String
            })
        }
        actionContainer.recycler = actionViewRecycler
        actionContainer.actionOnClick = actionModelOnClick
        // The layout manager is built once per holder and stays in use across every later bind of
        // that holder.
        actionContainer.layoutManager = (
            PrimaryActionLayoutManager(
                actionLayoutConfig.primaryActions,
                actionLayoutConfig.secondaryActions
            ).also {
                // The divider becomes INVISIBLE, keeping its space, while the container collapses
                // with GONE; both come back together when actions appear.
                it.onIsEmptyChanged = { isEmpty ->
                    if (isEmpty) {
                        actionDivider.visibility = View.INVISIBLE
                        actionContainer.visibility = View.GONE
                    } else {
                        actionDivider.visibility = View.VISIBLE
                        actionContainer.visibility = View.VISIBLE
                    }
                }
            }
        )
    }

    /**
     * Each extra binding is attached to itemView here, before setExtraData later in this method
     * hands it the data. The tag is set last for the click listener to read.
     */
    override fun onBind(item: ScheduleSessionViewModel) {
        extraDataBinding.forEach {
            // Only TypePhraseViewBinding receives the object type, and it gets it before bindView
            // runs.
            if (it is TypePhraseViewBinding) {
                it.setObjectType(item.id.objectType)
            }
            it.bindView(itemView)
        }
        setTime(item)
        setTitle(item)
        setSubtitle(item)
        setVenue(item)
        setActions(item.actions)
        setExtraData(item.extraData)
        setThumbnailImage(item)
        itemView.tag = item.id.id
    }

    override fun onPartialBind(
        item: ScheduleSessionViewModel,
        payloads: List<Any?>
    ) {
        // With no payload, nothing is redrawn by this method.
        if (payloads.isEmpty()) {
            return
        }

        (payloads[0] as? Map<*, *>)?.let {
            // Only the first payload is inspected, and only if it is a Map. A key's presence
            // triggers the refresh whatever its value, so a payload of {"venue": x} re-runs only
            // setVenue.
            if (it.containsKey("title")) {
                setTitle(item)
            }
            if (it.containsKey("subtitle")) {
                setSubtitle(item)
            }
            // The displayed time depends on all four fields, so a change in any of them rebuilds
            // the whole string.
            if (
                it.containsKey("timeStart")
                || it.containsKey("timeStop")
                || it.containsKey("isTba")
                || it.containsKey("timeDisplay")
            ) {
                setTime(item)
            }
            if (it.containsKey("venue")) {
                setVenue(item)
            }
            if (it.containsKey("actions")) {
                setActions(item.actions)
            }
            if (it.containsKey("extraData")) {
                setExtraData(item.extraData)
            }
            if (it.containsKey("pictureUrl")) {
                setThumbnailImage(item)
            }
        }
    }

    private fun setTime(item: ScheduleSessionViewModel) {
        // An explicit timeDisplay wins over formatting. Alpha and individual sections use the
        // day-and-time format, passing timeStart both as the day and as the start. Other sections
        // get the time only. In each case only the first element of the returned pair is shown.
        val sessionTime = if (item.timeDisplay != null) {
            item.timeDisplay
        } else {
            if (item.section is AlphaSectionViewModel || item.section is IndividualSectionViewModel) {
                dateFormatter.formatSessionTimeAndDay(
                    item.timeStart,
                    item.timeStart,
                    item.timeStop
                ).first
            } else {
                dateFormatter.formatSessionTime(
                    item.timeStart,
                    item.timeStop
                ).first
            }
        }

        // Only valid Typeface styles (NORMAL..BOLD_ITALIC) are applied
        if (theme.sessionSubtitleTextStyle in 0..3) {
            time.setTypeface(null, theme.sessionSubtitleTextStyle)
        }
        time.text = sessionTime
        time.contentDescription = sessionTime
    }

    protected open fun setTitle(item: ScheduleSessionViewModel) {
        // A title that is blank or only whitespace hides the view. sectionContainer's description
        // is only written when a title is shown.
        if (item.title.isNotBlank()) {
            if (theme.sessionTitleTextStyle in 0..3) {
                title.setTypeface(null, theme.sessionTitleTextStyle)
            }
            title.text = item.title
            title.contentDescription = item.title
            sectionContainer.contentDescription = "${item.title} - Cell"
            title.visible()
        } else {
            title.gone()
        }
    }

    protected open fun setSubtitle(item: ScheduleSessionViewModel) {
        // Only a null or empty subtitle hides the view; a whitespace-only subtitle is still shown.
        if (!item.subtitle.isNullOrEmpty()) {
            if (theme.sessionSubtitleTextStyle in 0..3) {
                subtitle.setTypeface(null, theme.sessionSubtitleTextStyle)
            }
            subtitle.text = item.subtitle
            subtitle.contentDescription = item.subtitle
            subtitle.visible()
        } else {
            subtitle.gone()
        }
    }

    protected open fun setVenue(item: ScheduleSessionViewModel) {
        // The location icon is shown and hidden together with the venue text.
        if (!item.venue.isNullOrEmpty()) {
            venue.text = item.venue
            venue.visible()
            locationImage.visible()
        } else {
            venue.gone()
            locationImage.gone()
        }
    }

    protected open fun setActions(actions: Map<ActionType, ActionModel>) {
        // The row's layout manager reports the resulting empty or non-empty state through the
        // onIsEmptyChanged callback set in init.
        actionContainer.setActions(actions)
    }

    protected open fun setExtraData(extraData: Map<String, Any?>?) {
        // Every binding receives the same map, including null when the model has no extra data.
        extraDataBinding.forEach {
            it.bindExtraData(extraData)
        }
    }

    protected open fun setThumbnailImage(item: ScheduleSessionViewModel) {
        // The image is hidden up front, so a recycled row whose new item has no pictureUrl does
        // not show a thumbnail.
        sessionThumbnailImage.gone()
        if (item.pictureUrl == null) {
            return
        }

        sessionThumbnailImage.visible()
        sessionThumbnailImage.contentDescription = item.title + " - Thumbnail"
        (sessionThumbnailImage.background as? GradientDrawable)?.let {
            // The background is tinted only when it is a GradientDrawable; any other background is
            // left untouched.
            it.setColor(theme.sessionThumbnailBgColor)
        }
        // Clipping to the outline makes the loaded picture follow the background's shape.
        sessionThumbnailImage.clipToOutline = true

        // Glide ties the request to itemView and shows the themed placeholder until the picture
        // loads.
        Glide.with(itemView)
            .load(item.pictureUrl)
            .placeholder(Theme.getDrawable("ic_session_thumbnail_placeholder", true))
            .into(sessionThumbnailImage)
    }
}
