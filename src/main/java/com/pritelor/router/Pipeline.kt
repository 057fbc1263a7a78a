/*
 * Declares a named list of stages and a method that maps one RoutingContext stream to another.
 */
package com.pritelor.router

import com.pritelor.router.data.PipelineStage
import com.pritelor.router.data.RoutingContext
import io.reactivex.Observable

interface Pipeline {

    val name: String
    val stages: List<PipelineStage>

    fun pipe(parent: Observable<RoutingContext>): Observable<RoutingContext>
}
