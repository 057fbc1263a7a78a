/*
 * Binds a section header row. Alphabetic sections show their uppercased letter, individual
 * sections hide the title, and all other sections show a formatted day. The factory calls
 * applyTheme once when it creates the holder, and onBind then runs for each item bound to that
 * holder.
 */
package com.pritelor.library.feature.schedule.view.widget.list

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.view.model.AlphaSectionViewModel
import com.pritelor.library.feature.schedule.view.model.IndividualSectionViewModel
import com.pritelor.library.feature.schedule.view.model.ScheduleSectionViewModel
import com.pritelor.library.feature.schedule.view.theme.ScheduleTheme
import com.pritelor.library.feature.schedule.view.widget.angle

import kotlinx.coroutines.CoroutineScope

open class SectionViewHolder(
    itemView: View,
    protected val dateFormatter: ScheduleDateFormatter,
    protected val backgroundScope: CoroutineScope,
    protected val theme: ScheduleTheme
) : ScheduleViewHolder<ScheduleSectionViewModel>(itemView) {

    protected val sectionLayout: FrameLayout = itemView.findViewById(R.id.fl_section)
    protected val title: TextView = itemView.findViewById(R.id.tv_section_title)

    fun applyTheme() {
        (sectionLayout.background as? GradientDrawable)?.apply {
            colors = intArrayOf(
                theme.sectionHeaderBackgroundColor,
                theme.sectionHeaderBackgroundColorGradient
            )
            angle(theme.sectionHeaderBackgroundColorGradientAngle)
        }
        title.setTextColor(theme.sectionHeaderTextColor)
    }

    private fun getTitleAndDescription(
        item: ScheduleSectionViewModel
    ): Pair<String, String> {
        return if (item is AlphaSectionViewModel) {
            // For example, a firstChar of 'b' gives "B" for both the visible text and the content
            // description.
            val letter = item.firstChar.toString().uppercase()
            Pair(letter, letter)
        } else {
            // For every other section type, the title and description come from the formatter for
            // the section's day.
            dateFormatter.formatSectionDay(item.day)
        }
    }

    override fun onBind(item: ScheduleSectionViewModel) {
        if (item is IndividualSectionViewModel) {
            title.visibility = View.GONE
        } else {
            val (titleString, titleContentDescription) = getTitleAndDescription(item)

            title.text = titleString
            title.contentDescription = titleContentDescription
        }
    }
}
