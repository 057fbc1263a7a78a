/*
 * Renders one session row in Compose by hosting the schedule row view binding through
 * AndroidViewBinding and filling it from a ScheduleSessionViewModel on every recomposition. The
 * private set helpers each write one part of the row: time, optional date, title, subtitle, action
 * buttons, extra-data views and thumbnail. setInitial wires the action container only once, on the
 * first update pass, and every later pass only rebinds content. Each helper resets visibility on
 * both branches, so a view left shown or hidden by an earlier item is always corrected.
 */
package com.pritelor.library.feature.discover.view.sections.sessions

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.viewinterop.AndroidViewBinding
import com.bumptech.glide.Glide
import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.ActionType
import com.pritelor.actions.integration.view.ActionViewRecycler
import com.pritelor.actions.integration.view.PrimaryActionLayoutManager
import com.pritelor.library.feature.discover.analytics.SessionTrack
import com.pritelor.library.feature.schedule.actions.config.ActionLayoutConfig
import com.pritelor.library.feature.schedule.databinding.ScheduleV2SessionRowBinding
import com.pritelor.library.feature.schedule.semantics.ScheduleSemantics
import com.pritelor.library.feature.schedule.view.model.ScheduleSessionViewModel
import com.pritelor.library.feature.schedule.view.theme.ScheduleTheme
import com.pritelor.library.feature.schedule.view.widget.gone
import com.pritelor.library.feature.schedule.view.widget.visible
import com.pritelor.library.feature.schedule.view.widget.extra.ExtraDataBinding
import com.pritelor.library.feature.schedule.view.widget.extra.HighlightedSessionViewBinding
import com.pritelor.library.feature.schedule.view.widget.extra.SessionStatusViewBinding
import com.pritelor.library.feature.schedule.view.widget.extra.TypePhraseViewBinding
import com.pritelor.library.feature.schedule.view.widget.list.ScheduleDateFormatter
import com.selbero.azimov.model.Theme
import com.selbero.azimov.pojo.Nav
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The default extraDataBinding list is built from the theme and semantics passed in, with
 * highlighting turned off.
 */
@Composable
fun SessionItem(
    modifier: Modifier = Modifier,
    item: ScheduleSessionViewModel,
    actionViewRecycler: ActionViewRecycler,
    actionModelOnClick: (action: ActionModel) -> Unit,
    actionLayoutConfig: ActionLayoutConfig,
    dateFormatter: ScheduleDateFormatter,
    semantics: ScheduleSemantics,
    theme: ScheduleTheme,
    showDateInItem: Boolean = false,
    onItemClick: (Nav) -> Unit,
    onTrack: (SessionTrack) -> Unit,
    backgroundScope: CoroutineScope,
    extraDataBinding: List<ExtraDataBinding> = listOf(
        SessionStatusViewBinding(),
        HighlightedSessionViewBinding(
            theme = theme,
            semantics = semantics,
            shouldHighlight = false
        ),
        TypePhraseViewBinding()
    )
) {
    // Recomputed only when the formatter or the day changes. Only the first value of the returned
    // pair is shown, by setDate.
    val formattedDate = remember(dateFormatter, item.day) {
        dateFormatter.formatSectionDay(item.day)
    }

    // The first value of this pair is the fallback text when the item has no timeDisplay of its
    // own.
    val formattedTime = remember(dateFormatter, item.timeStart, item.timeStop) {
        dateFormatter.formatSessionTime(
            item.timeStart,
            item.timeStop
        )
    }

    // Remembered for this composition, so the wiring in setInitial runs on the first update pass
    // only and not on each recomposition.
    val inflateHasBeenCalled = remember { mutableStateOf(false) }

    AndroidViewBinding(SessionItemSessionItemClosure, modifier = modifier
        .clickable {
            // A tap first builds a Nav to "/event" carrying the item's id as its serial and hands
            // it to onItemClick.
            item.id.let {
                onItemClick(
                    Nav("/event").apply {
                        setSerial(it.id)
                    }
                )
            }
            // After the navigation callback returns, a coroutine built from the item and onTrack
            // is launched on backgroundScope.
            backgroundScope.launch(block = SessionItemSessionItemClosure2x1(item, onTrack))
        }
        .padding(bottom = dimensionResource(com.pritelor.library.feature.schedule.R.dimen.discover_padding_medium))) {
        // This update block runs again on every recomposition, so anything that only needs doing
        // once is guarded by the flag.
        if (!inflateHasBeenCalled.value) {
            setInitial(
                this,
                actionViewRecycler,
                actionModelOnClick,
                actionLayoutConfig,
            )
            inflateHasBeenCalled.value = true
        }

        extraDataBinding.forEach { binding ->
            if (binding is TypePhraseViewBinding) {
                // TypePhraseViewBinding must receive the object type before bindView runs.
                binding.setObjectType(type = item.id.objectType)
            }
            // Every binding is attached to the details view before setExtraData gives it any data
            // further down.
            binding.bindView(view = this@AndroidViewBinding.rowDetails.root)
        }

        // The date view is hidden explicitly when not wanted, so a row that showed a date earlier
        // does not keep it.
        if (showDateInItem) {
            setDate(this, formattedDate, theme)
        } else {
            this.rowDetails.tvSessionDate.gone()
        }

        setTime(this, item, formattedTime, theme)
        setTitle(this, item, theme)
        setSubtitle(this, item, theme)
        setActions(this, item.actions)
        setExtraData(extraDataBinding, item.extraData)
        setThumbnailImage(this, item, theme)
    }
}

/**
 * Sets the row background to transparent with no elevation. It also gives the action container its
 * recycler, click handler and layout manager.
 */
private fun setInitial(
    rowBinding: ScheduleV2SessionRowBinding,
    actionViewRecycler: ActionViewRecycler,
    actionModelOnClick: (action: ActionModel) -> Unit,
    actionLayoutConfig: ActionLayoutConfig,
) {
    rowBinding.root.apply {
        this.elevation = 0f
        this.setBackgroundColor(Color.TRANSPARENT)
    }
    rowBinding.rowActions.avrActionContainer.recycler = actionViewRecycler
    rowBinding.rowActions.avrActionContainer.actionOnClick = actionModelOnClick
    rowBinding.rowActions.avrActionContainer.layoutManager =
        PrimaryActionLayoutManager(
            primaryActions = actionLayoutConfig.primaryActions,
            iconActions = actionLayoutConfig.secondaryActions,
        ).apply {
            // When no actions remain, the container is removed from layout (GONE). The divider
            // only turns INVISIBLE, so it still keeps its space.
            onIsEmptyChanged = { isEmpty ->
                if (isEmpty) {
                    rowBinding.rowActions.dividerActionContainer.visibility =
                        View.INVISIBLE
                    rowBinding.rowActions.avrActionContainer.visibility =
                        View.GONE
                } else {
                    rowBinding.rowActions.dividerActionContainer.visibility =
                        View.VISIBLE
                    rowBinding.rowActions.avrActionContainer.visibility =
                        View.VISIBLE
                }
            }
        }
}

private fun setDate(
    rowBinding: ScheduleV2SessionRowBinding,
    formattedDate: Pair<String, String>,
    theme: ScheduleTheme,
) {
    rowBinding.rowDetails.apply {
        tvSessionDate.apply {
            // Values 0..3 match the Typeface style constants NORMAL, BOLD, ITALIC and BOLD_ITALIC.
            // Any other value, for example 5, skips setTypeface and leaves the current typeface as
            // it is.
            theme.sessionSubtitleTextStyle.takeIf { it in 0..3 }?.let { style: Int ->
                this.setTypeface(null, style)
            }
            text = formattedDate.first
            visible()
        }
    }
}

private fun setTime(
    rowBinding: ScheduleV2SessionRowBinding,
    item: ScheduleSessionViewModel,
    formattedTime: Pair<String, String>,
    theme: ScheduleTheme,
) {
    rowBinding.rowDetails.apply {
        tvSessionTime.apply {
            // A non-null timeDisplay wins. Otherwise the first part of the formatted time pair is
            // used, for both the text and the spoken description.
            val time = item.timeDisplay ?: formattedTime.first
            theme.sessionSubtitleTextStyle.takeIf { it in 0..3 }?.let { style: Int ->
                this.setTypeface(null, style)
            }
            text = time
            contentDescription = time
        }
    }
}

private fun setTitle(
    rowBinding: ScheduleV2SessionRowBinding,
    item: ScheduleSessionViewModel,
    theme: ScheduleTheme
) {
    val llScheduleSectionRowContainer: LinearLayout = rowBinding.llScheduleSectionRowContainer
    rowBinding.rowDetails.tvSessionTitle.apply {
        // A blank title such as "  " hides the view. The container's description is written only
        // when a title is shown.
        if (item.title.isBlank()) {
            gone()
        } else {
            theme.sessionTitleTextStyle.takeIf { it in 0..3 }?.let { style: Int ->
                this.setTypeface(null, style)
            }
            text = item.title
            contentDescription = item.title
            llScheduleSectionRowContainer.contentDescription = "${item.title} - Cell"
            visible()
        }
    }
}

private fun setSubtitle(
    rowBinding: ScheduleV2SessionRowBinding,
    item: ScheduleSessionViewModel,
    theme: ScheduleTheme,
) {
    rowBinding.rowDetails.tvSessionSubtitle.apply {
        // Unlike the title, this checks only for null or empty, so a whitespace-only subtitle is
        // still shown.
        if (item.subtitle.isNullOrEmpty()) {
            this.gone()
        } else {
            theme.sessionSubtitleTextStyle.takeIf { it in 0..3 }?.let { style: Int ->
                this.setTypeface(null, style)
            }
            text = item.subtitle
            contentDescription = item.subtitle
            this.visible()
        }
    }
}

private fun setActions(
    rowBinding: ScheduleV2SessionRowBinding,
    actions: Map<ActionType, ActionModel>,
) {
    rowBinding.rowActions.avrActionContainer.setActions(actions)
}

private fun setExtraData(
    extraDataBinding: List<ExtraDataBinding>,
    extraData: Map<String, Any?>?
) {
    // Each binding gets the same map, which may be null. It is handled in the list's order.
    extraDataBinding.forEach {
        it.bindExtraData(extraData)
    }
}

private fun setThumbnailImage(
    rowBinding: ScheduleV2SessionRowBinding,
    item: ScheduleSessionViewModel,
    theme: ScheduleTheme,
) {
    val ivSessionThumbnail = rowBinding.rowDetails.ivSessionThumbnail
    // The view is hidden first so that a row with no picture URL ends up with no thumbnail.
    ivSessionThumbnail.gone()
    if (item.pictureUrl == null) return
    ivSessionThumbnail.visible()
    ivSessionThumbnail.contentDescription = "${item.title} - Thumbnail"
    val backgroundDrawable = ivSessionThumbnail.background
    // Only a GradientDrawable background is recolored with the theme color. Any other background
    // is left as it is.
    if (backgroundDrawable is GradientDrawable) {
        backgroundDrawable.setColor(theme.sessionThumbnailBgColor)
    }
    // By default the outline comes from the background, so the loaded image is clipped to the
    // background's shape.
    ivSessionThumbnail.clipToOutline = true
    // Glide is tied to the row's root view and shows the placeholder drawable until the URL has
    // loaded.
    Glide.with(rowBinding.root)
        .load(item.pictureUrl)
        .placeholder(
            Theme.getDrawable(
                "ic_session_thumbnail_placeholder",
                true
            )
        )
        .into(ivSessionThumbnail)
}
