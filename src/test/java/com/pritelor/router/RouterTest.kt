package com.pritelor.router

import android.app.Application
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.pritelor.core.model.DebugSettings
import com.pritelor.core.model.Product
import com.pritelor.router.data.RoutingContext
import com.pritelor.router.data.RoutingState
import com.selbero.azimov.Loader
import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.R
import com.selbero.azimov.debug.Debug_Activity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The router: the scopes of the app's own paths, reached where the main activity shows a Nav. */
@RunWith(RobolectricTestRunner::class)
class RouterTest {

    @After
    fun stop() {
        DebugSettings.debugMode = false
        DebugSettings.setShowComingSoonEvents(false)
        ProgramRunner.stop()
    }

    private fun route(url: String): RoutingContext {
        var result: RoutingContext? = null
        Product.getInstance().getAppComponent(RouterComponent::class.java).router.route(url, emptyMap()) { result = it }
        return ProgramRunner.waitFor("the route of $url") { result }
    }

    @Test
    fun theDrawersDiagnosticsRowOpensTheDiagnostics() {
        DebugSettings.debugMode = true
        val activity = ProgramRunner.start()
        // the debug section's header and its first row are both "Diagnostics": the row is the second
        activity.findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        val drawer = activity.findViewById<RecyclerView>(R.id.left_drawer)
        ProgramRunner.waitFor("the Diagnostics row") {
            (0 until drawer.childCount).map { drawer.getChildAt(it) }.filter { "Diagnostics" in ProgramRunner.visibleTexts(it) }
                .getOrNull(1) ?: null.also { drawer.scrollBy(0, drawer.height / 2) }
        }.performClick()
        ProgramRunner.viewWithText(activity, "Debug mode")
        assertTrue("Event: sample" in ProgramRunner.screenTexts(activity))
    }

    @Test
    fun beforeTheAppHasStartedDebugOpensTheFullDebugScreen() {
        val started = Loader.sAppStarted
        Loader.sAppStarted = false
        try {
            assertEquals(RoutingState.Cancelled, route("/debug").state)
        } finally {
            Loader.sAppStarted = started
        }
        val application = RuntimeEnvironment.getApplication() as Application
        assertEquals(Debug_Activity::class.java.name, shadowOf(application).nextStartedActivity.component!!.className)
    }

    @Test
    fun testingShowAllPidsShowsComingSoonEventsAndOtherPathsAreNotTheRouters() {
        assertEquals(RoutingState.Finished, route("/testing_show_all_pids").state)
        assertTrue(DebugSettings.showComingSoonEvents)
        assertTrue(route("/venues").state is RoutingState.Failed)
    }
}
