package com.pritelor.interests.feature.data

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector

/** Forwards collected emissions into the shared [ProducerScope] channel. */
internal class LegacyInterestsSourceGetAllInterestsClosure1x3x1(private val channel: ProducerScope<Interest>) : FlowCollector<Interest> {
    override suspend fun emit(value: Interest) {
        // Suspends until the channel accepts the value, and throws if the channel is already
        // closed.
        channel.send(value)
    }
}
