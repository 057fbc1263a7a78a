package com.pritelor.analytics2

import com.pritelor.analytics2.data.AnalyticsService
import com.pritelor.analytics2.data.Event
import com.pritelor.analytics2.data.Group
import com.pritelor.analytics2.data.Screen
import com.pritelor.auth.LoginTest
import com.pritelor.core.model.Product
import com.pritelor.core.user.User
import com.selbero.azimov.ProgramRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The screen views of the screens reach the product's analytics services until the user opts out in Settings */
@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {

    @After
    fun stop() = ProgramRunner.stop()

    @Test
    fun screenViewsReachTheServiceUntilTheUserOptsOut() {
        val activity = LoginTest.start()
        val service = RecordingService.register()
        assertEquals(1, service.enabled)

        LoginTest.clickDrawerRow(activity, "Explore")
        ProgramRunner.waitFor("the screen view") { service.screens.firstOrNull { it.name == "action links" } }

        LoginTest.logInAs(activity, "sam@example.com", "staff-pass")
        LoginTest.clickDrawerRow(activity, "Staff only")
        ProgramRunner.clickText(activity, "Share usage data")
        assertEquals(0, service.enabled)
        val screensBefore = service.screens.size

        LoginTest.clickDrawerRow(activity, "Explore")
        ProgramRunner.viewWithText(activity, "Venues")
        assertEquals(screensBefore, service.screens.size)
    }

}

/** An analytics service that records what reaches it, registered with the program's analytics manager */
class RecordingService : AnalyticsService {
    var enabled = 0
    val screens = mutableListOf<Screen>()
    val events = mutableListOf<Event>()
    override fun enable() { enabled = 1 }
    override fun disable() { enabled = 0 }
    override fun reset() {}
    override fun flush() {}
    override fun identify(user: User?) {}
    override fun group(group: Group?) {}
    override fun alias(user: User) {}
    override fun track(event: Event) { events.add(event) }
    override fun screen(screen: Screen) { screens.add(screen) }

    companion object {
        fun register() = RecordingService().also {
            Product.getInstance().getAppComponent(AnalyticsComponent::class.java).analyticsManager.register(it)
        }
    }
}
