/*
 * Collects the source's venue interests and hands them to a collector built around the producer
 * scope, so they reach the channel flow that owns that scope.
 */
package com.pritelor.interests.feature.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope

/**
 * Forwards every venue interest into the surrounding channel flow.
 */
internal class LegacyInterestsSourceGetAllInterestsClosure1x3(
    private val source: LegacyInterestsSource,
    private val channelFlow: ProducerScope<Interest>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends until the venue flow completes, so this block finishes only after every venue
        // interest has been collected.
        source.getAllVenueInterests().collect(LegacyInterestsSourceGetAllInterestsClosure1x3x1(channelFlow))
    }
}
