package com.pritelor.library.feature.discover.view.sections.sessions

import com.pritelor.library.feature.discover.analytics.SessionTrack

/** Forwards a track event tagged with the "expanded" list. */
internal class ExpandedSessionsSectionExpandedSessionsSectionClosure1x2x2x1(
    private val onTrack: (SessionTrack) -> Unit
) : (SessionTrack) -> Unit {

    override fun invoke(it: SessionTrack) {
        // Replaces any source already set on the event before forwarding it.
        onTrack(it.copy(source = "expanded"))
    }
}
