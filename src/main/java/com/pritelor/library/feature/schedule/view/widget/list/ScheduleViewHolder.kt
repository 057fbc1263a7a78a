package com.pritelor.library.feature.schedule.view.widget.list

import android.view.View
import com.pritelor.mvi.view.MviListViewHolder

/**
 * A row of a schedule list; [onPartialBind] updates only the fields named in the diff payloads
 */
abstract class ScheduleViewHolder<T>(itemView: View) : MviListViewHolder<T>(itemView) {
    open fun onPartialBind(item: T, payloads: List<Any?>) {
        onBind(item)
    }
}
