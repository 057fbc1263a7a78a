/*
 * Adapts a producer scope to the FlowCollector interface, so that collecting a flow feeds its
 * values straight into a channel flow.
 */
package com.pritelor.interests.feature.data

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wrapper class to satisfy the [FlowCollector] interface
 */
@Suppress("FunctionName")
internal class LegacyInterestsSourceGetInterestsClosure1x3x1(private val channelFlow: ProducerScope<Interest>) :
    FlowCollector<Interest> {
    override suspend fun emit(value: Interest) {
        // Suspends while the channel is full, which slows the upstream flow.
        channelFlow.send(value)
    }
}
