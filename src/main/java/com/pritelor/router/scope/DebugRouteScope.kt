/*
 * Routes any path under /debug to a pipeline whose one stage launches the debug activity and then
 * ends routing with a cancelled context. Matching is delegated to SingleRouteScope, but once the
 * app has started even a prefix match is turned into a failure, so the debug screen can only be
 * reached by routing before startup.
 */
package com.pritelor.router.scope

import android.content.Intent
import com.pritelor.router.DefaultPipeline
import com.pritelor.router.data.PipelineStage
import com.pritelor.router.data.Route
import com.pritelor.router.data.RoutingContext
import com.pritelor.router.data.cancelled
import com.pritelor.router.data.failed
import com.selbero.azimov.Controller
import com.selbero.azimov.Loader
import com.selbero.azimov.debug.Debug_Activity
import io.reactivex.Observable

class DebugRouteScope : SingleRouteScope(
    prefix = "/debug",
    pipelines = listOf(
        DefaultPipeline(
            name = "Debug screen pipeline",
            stages = listOf(
                PipelineStage(name = "Open the full debug screen") { routingContext: RoutingContext ->
                    Controller.getContext().apply {
                        val intent = Intent(this, Debug_Activity::class.java)
                        // NEW_TASK lets the launch work from a context that is not an Activity,
                        // and CLEAR_TASK empties that task first so the debug screen stands alone.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        this.startActivity(intent)
                    }
                    // return a cancelled RoutingContext, no need to do anything afterwards
                    Observable.just(routingContext.cancelled("Opened the debug screen"))
                }
            )
        )
    ),
    route = Route("*", "Routes to the debug screen") { it }
) {

    override fun match(routingContext: RoutingContext): RoutingContext {
        val context = super.match(routingContext)
        // once the app has started, we act as if we never matched. Attempt the next scopes
        return if (Loader.sAppStarted) {
            // A context that already failed the prefix test stays failed; a matched one is
            // downgraded here.
            context.failed()
        } else {
            context
        }
    }
}
