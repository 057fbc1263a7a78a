/*
 * Holds an immutable snapshot of routing: the URI, path, state, data map and the context it came
 * from. Changes build new instances, so the previousContext links form a history.
 */
package com.pritelor.router.data

import java.net.URI

open class RoutingContext(
    val url: URI,
    path: String? = null,
    val state: RoutingState = RoutingState.Started,
    val data: Map<String, Any?> = mapOf(),
    val previousContext: RoutingContext? = null
) {
    val path: String

    init {
        // A null path falls back to the URI's path component.
        this.path = path ?: url.path
    }

    constructor(routingContext: RoutingContext, state: RoutingState, updates: Map<String, Any?>? = null) : this(
        url = routingContext.url,
        path = routingContext.path,
        state = state,
        data = mergeUpdates(routingContext.data, updates),
        previousContext = routingContext
    )

    /**
     * Swaps in merged data but keeps the state and previousContext, so no history link is added.
     */
    fun update(updates: Map<String, Any?>): RoutingContext {
        return RoutingContext(
            url = url,
            path = path,
            state = state,
            data = mergeUpdates(data, updates),
            previousContext = previousContext
        )
    }

    companion object {
        const val DATA_CANCELLATIONREASON = "cancellationReason"
        const val DATA_PIPELINESTAGE = "pipelineStage"
        const val DATA_REDIRECTURL = "redirectURL"

        // A null value in the updates removes that key from the data
        private fun mergeUpdates(originalData: Map<String, Any?>, updates: Map<String, Any?>?): Map<String, Any?> =
            updates?.let {
                // Null updates return originalData itself; otherwise a copy is edited, e.g. {a=1}
                // with {a=null, b=2} gives {b=2}.
                originalData.toMutableMap().apply {
                    updates.forEach { (key, value) ->
                        value?.let { this[key] = it } ?: remove(key)
                    }
                }.toMap()
            } ?: originalData
    }
}
