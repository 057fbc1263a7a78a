/*
 * Pumps every attendee interest from the source into the producer channel, merging it with other
 * producers writing there.
 */
package com.pritelor.interests.feature.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope

/** Forwards attendee interests into the shared [ProducerScope] channel. */
internal class LegacyInterestsSourceGetAllInterestsClosure1x2(
    private val source: LegacyInterestsSource,
    private val channel: ProducerScope<Interest>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // send suspends while the channel cannot accept, so the attendee flow waits on the
        // consumer.
        source.getAllAttendeeInterests().collect { channel.send(it) }
    }
}
