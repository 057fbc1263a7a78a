/*
 * Pairs a stage name with an Observable-returning context transformation.
 */
package com.pritelor.router.data

import io.reactivex.Observable

typealias PipelineStageAction = (RoutingContext) -> Observable<RoutingContext>

data class PipelineStage(
    val name: String,
    val action: PipelineStageAction
)
