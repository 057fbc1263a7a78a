/*
 * Routes paths under /testing_show_all_pids to one stage that switches the coming-soon debug
 * setting on, shows a confirming popup and finishes the routing context. The setting is only ever
 * set to true here; nothing in this scope turns it off.
 */
package com.pritelor.router.scope

import com.pritelor.core.model.DebugSettings
import com.pritelor.router.DefaultPipeline
import com.pritelor.router.data.PipelineStage
import com.pritelor.router.data.Route
import com.pritelor.router.data.RoutingContext
import com.pritelor.router.data.finished
import com.selbero.azimov.util.alert.AlertUtil
import io.reactivex.Observable

class ShowComingSoonEventsRouteScope : SingleRouteScope(
    prefix = "/testing_show_all_pids",
    pipelines = listOf(
        DefaultPipeline(
            name = "Show coming soon event pipeline",
            stages = listOf(
                PipelineStage("Set show coming soon to true") { routingContext: RoutingContext ->
                    DebugSettings.getInstance().setShowComingSoonEvents(true)
                    AlertUtil.getPopupAlert().text("Now showing coming soon").show()
                    /**
                     * Finished rather than cancelled, unlike the screen-launching scopes.
                     */
                    Observable.just(routingContext.finished())
                }
            )
        )
    ),
    route = Route("*", "Route to disable the coming soon restriction") { it }
)
