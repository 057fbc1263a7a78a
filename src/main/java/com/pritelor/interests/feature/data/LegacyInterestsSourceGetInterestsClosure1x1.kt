/*
 * Looks up the requested identifiers under the "session" key, turns them into session interests
 * through the source, and sends each into the producer scope.
 */
package com.pritelor.interests.feature.data

import com.pritelor.core.model.ObjectIdentifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope

/**
 * Forwards the interests of the requested sessions into the surrounding channel flow.
 */
internal class LegacyInterestsSourceGetInterestsClosure1x1(
    private val types: Map<String, List<ObjectIdentifier>>,
    private val source: LegacyInterestsSource,
    private val channelFlow: ProducerScope<Interest>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // When the map has no "session" entry the chain yields null, so nothing is collected and
        // no interest is sent.
        types["session"]?.let { items ->
            source.asSessionInterests(items, "session")
        }?.collect { channelFlow.send(it) }
    }
}
