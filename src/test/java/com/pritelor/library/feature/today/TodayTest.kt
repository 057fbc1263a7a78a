package com.pritelor.library.feature.today

import com.pritelor.auth.LoginTest
import com.pritelor.core.model.Product
import com.pritelor.core.util.get
import com.pritelor.library.feature.schedule.ScheduleAppComponent
import com.pritelor.library.feature.today.domain.CurrentTimeFlow
import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.model.Event
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Clock
import java.time.ZonedDateTime

/** Today (drawer row "Today", /today): the agenda's session on now in the carousel, and the agenda of today and tomorrow. */
@RunWith(RobolectricTestRunner::class)
class TodayTest {

    @After
    fun tearDown() {
        ProgramRunner.stop()
        CurrentTimeFlow.clock = Clock.systemDefaultZone()
    }

    @Test
    fun showsTheAgendasSessionOnNowAndTheEmptyRowsOfDaysWithoutSessions() {
        val activity = ProgramRunner.start()
        // the staff account's agenda holds the Hands-on Workshop (May 4, 11:00 - 12:30)
        LoginTest.logInAs(activity, "sam@example.com", "staff-pass")
        ProgramRunner.waitFor("the favourite synced") { Event(2).isFavorite.takeIf { it } }
        val zone = Product.getInstance().get(ScheduleAppComponent::class).config.zoneId()
        CurrentTimeFlow.clock = Clock.fixed(ZonedDateTime.of(2026, 5, 4, 11, 30, 0, 0, zone).toInstant(), zone)

        LoginTest.clickDrawerRow(activity, "Today")
        val texts = ProgramRunner.waitFor("the session on now") {
            ProgramRunner.screenTexts(activity).takeIf { "Hands-on Workshop" in it && "Tomorrow" in it }
        }
        // the carousel's card of the workshop; then today's agenda, with nothing after 11:30, and tomorrow's
        val card = texts.indexOf("Hands-on Workshop")
        assertEquals("11:00 AM - 12:30 PM", texts[card + 1])
        assertEquals(
            listOf("Today", "Monday, May 4", "Nothing in your agenda", "Tomorrow", "Tuesday, May 5"),
            texts.subList(texts.lastIndexOf("Today"), texts.size).take(5)
        )
    }
}
