/*
 * Routes paths under /event_guide to one stage that either shows the logout dialog, when an
 * attendee is logged in and multi-profile is configured, or launches an event picker activity. The
 * launch starts from the activity held weakly in the context data under "currentActivity", falling
 * back to Controller's context and the loader class. Unless the URL sets skipCleanup, cached prefs
 * and the event code are cleared first.
 */
package com.pritelor.router.scope

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.pritelor.config.CONFIG
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.util.Product
import com.pritelor.core.util.get
import com.pritelor.router.DefaultPipeline
import com.pritelor.router.data.PipelineStage
import com.pritelor.router.data.Route
import com.pritelor.router.data.RoutingContext
import com.pritelor.router.data.cancelled
import com.selbero.azimov.Controller
import com.selbero.azimov.Loader
import com.selbero.azimov.controllers.DialogController
import com.selbero.azimov.model.PrefsCache
import com.selbero.azimov.pojo.Nav
import com.selbero.azimov.services.AttendeeApi
import io.reactivex.Observable
import java.lang.ref.WeakReference

class EventPickerRouteScope : SingleRouteScope(
    prefix = "/event_guide",
    pipelines = listOf(
        DefaultPipeline(
            name = "Event Guide pipeline",
            stages = listOf(
                PipelineStage("Open the Event Guide screen") { routingContext: RoutingContext ->
                    Observable.create<RoutingContext> { emitter ->
                        if (AttendeeApi.getInstance().isLoggedIn && CONFIG.attendeeMultiProfile()) {
                            DialogController.showLogoutDialog(true)
                        } else {
                            // The entry must be a WeakReference to an Activity; a missing key,
                            // another type or a collected referent all give null.
                            val activity = routingContext.data["currentActivity"]?.let {
                                (it as? WeakReference<*>)?.get() as? Activity
                            }

                            val start: Pair<Context, Class<*>> = if (activity != null) {
                                Pair(activity, (CONFIG.multieventPickerClass()))
                            } else {
                                Pair(Controller.getContext(), Loader.getLoaderClass())
                            }

                            val nav = Nav(Uri.parse(routingContext.url.toString()))

                            // Clearing happens before startActivity, so the launched screen starts
                            // without the cached prefs or event code.
                            if (!nav.skipCleanup) {
                                PrefsCache.getInstance().clearPrefsCache()
                                Product()[AppInfoProvider::class].setEventCode(null)
                            }

                            Intent(start.first, start.second).apply {
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                // SINGLE_TOP and REORDER_TO_FRONT bring an existing instance
                                // forward instead of stacking a new one.
                                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                start.first.startActivity(this)
                            }
                        }
                        // Emitted on both branches, so routing stops here even when only the
                        // dialog was shown.
                        emitter.onNext(routingContext.cancelled("Opened the Event Guide screen"))
                        emitter.onComplete()
                    }

                }
            )
        )
    ),
    route = Route("*", "Routes to the Event Guide") { it }
)
