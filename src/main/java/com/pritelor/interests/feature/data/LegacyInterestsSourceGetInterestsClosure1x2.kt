/*
 * Looks up identifiers under the "private_session" key, converts them through the source's session
 * interest lookup, and sends each result into the producer scope.
 */
package com.pritelor.interests.feature.data

import com.pritelor.core.model.ObjectIdentifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope

/**
 * Forwards the interests of the requested private sessions into the surrounding channel flow.
 */
internal class LegacyInterestsSourceGetInterestsClosure1x2(
    private val types: Map<String, List<ObjectIdentifier>>,
    private val source: LegacyInterestsSource,
    private val channelFlow: ProducerScope<Interest>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A missing "private_session" entry short-circuits to null, so this block sends nothing
        // and returns at once.
        types["private_session"]?.let { items ->
            source.asSessionInterests(items, "private_session")
        }?.collect { channelFlow.send(it) }
    }
}
