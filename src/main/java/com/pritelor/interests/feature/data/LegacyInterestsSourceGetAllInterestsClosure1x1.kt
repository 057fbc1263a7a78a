/*
 * Pumps every session interest from the source into the producer channel, merging it with other
 * producers writing there.
 */
package com.pritelor.interests.feature.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope

/** Forwards session interests into the shared [ProducerScope] channel. */
internal class LegacyInterestsSourceGetAllInterestsClosure1x1(
    private val source: LegacyInterestsSource,
    private val channel: ProducerScope<Interest>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // send suspends while the channel cannot accept, so the session flow waits on the
        // consumer.
        source.getAllSessionInterests().collect { channel.send(it) }
    }
}
