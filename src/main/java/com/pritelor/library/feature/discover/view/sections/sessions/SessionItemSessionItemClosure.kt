/*
 * Wraps the generated view-binding inflate call in a three-argument function object that builds
 * one session row binding.
 */
package com.pritelor.library.feature.discover.view.sections.sessions

import android.view.LayoutInflater
import android.view.ViewGroup
import com.pritelor.library.feature.schedule.databinding.ScheduleV2SessionRowBinding

internal object SessionItemSessionItemClosure : Function3<LayoutInflater, ViewGroup?, Boolean, ScheduleV2SessionRowBinding> {
    override fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean
    ): ScheduleV2SessionRowBinding {
        // With attachToParent false, the row takes parent's layout params but is not added to it.
        return ScheduleV2SessionRowBinding.inflate(inflater, parent, attachToParent)
    }
}
