package com.pritelor.analytics2.data

import com.pritelor.core.user.User

/**
 * An analytics service (Segment, Adobe) that the [AnalyticsManager] hands the analytics calls to
 */
interface AnalyticsService {

    /** Starts tracking: the user lets the app track analytics */
    fun enable()

    /** Stops tracking */
    fun disable()

    /** Forgets the user */
    fun reset()

    /** Sends what is queued */
    fun flush()

    fun identify(user: User?)

    fun group(group: Group?)

    fun alias(user: User)

    fun track(event: Event)

    fun screen(screen: Screen)
}
