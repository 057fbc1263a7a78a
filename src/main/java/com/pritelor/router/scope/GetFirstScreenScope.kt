/*
 * Routes paths under /first-screen through a pipeline built by PipelineStageFactory and a route
 * action that reads a URI string from the context data key "firstScreenUri". The action parses it
 * as a Nav and, if it has a fragment, stores that under "fragment" and finishes the context; a
 * missing key or missing fragment fails it with RouteMatchNotFoundException.
 */
package com.pritelor.router.scope

import android.net.Uri
import com.pritelor.router.DefaultPipeline
import com.pritelor.router.PipelineStageFactory
import com.pritelor.router.data.Route
import com.pritelor.router.data.RoutingContext
import com.pritelor.router.data.failed
import com.pritelor.router.data.finished
import com.pritelor.router.error.RouteMatchNotFoundException
import com.selbero.azimov.pojo.Nav

class GetFirstScreenScope : SingleRouteScope(
    prefix = "/first-screen",
    pipelines = listOf(pipeline),
    route = route
) {

    /**
     * Pipeline and route live in the companion so they already exist when passed to the superclass
     * constructor.
     */
    companion object {
        private val pipeline = DefaultPipeline(
            name = "Get First Screen Pipeline",
            stages = listOf(PipelineStageFactory.createGetFirstScreenPipelineStage())
        )
        private val route = Route("*", "First Screen Route", ::firstScreenAction)

        private fun firstScreenAction(routingContext: RoutingContext): RoutingContext {
            return if (routingContext.data.containsKey("firstScreenUri")) {
                // A non-String or null value under the key makes this cast throw instead of
                // failing the context.
                val firstScreenNav = Nav(Uri.parse(routingContext.data.get("firstScreenUri") as String))
                if (firstScreenNav.fragment() != null) {
                    val updatedRoutingContext: RoutingContext = routingContext.update(mapOf("fragment" to firstScreenNav.fragment()))
                    updatedRoutingContext.finished()
                } else {
                    routingContext.failed(RouteMatchNotFoundException("Could not find first screen."))
                }
            } else {
                routingContext.failed(RouteMatchNotFoundException("Could not find first screen."))
            }
        }
    }
}
