package com.pritelor.library.feature.sponsorship

import android.webkit.WebView
import com.pritelor.analytics2.RecordingService
import com.pritelor.auth.LoginTest
import com.pritelor.library.feature.schedule.ScheduleTest
import com.pritelor.library.feature.schedule.view.model.DaySectionViewModel
import com.pritelor.library.feature.schedule.view.model.TemporalItemViewModel
import com.pritelor.library.feature.schedule.view.widget.list.ScheduleAdapter
import com.pritelor.library.feature.sponsorship.view.model.SponsorshipViewModel
import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.R
import com.selbero.azimov.fragments.WebView_Fragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

/** The schedule's sponsor banners: the stand-in sponsorship service's banner of a day, after its sessions. */
@RunWith(RobolectricTestRunner::class)
class SponsorshipTest {

    @After
    fun tearDown() = ProgramRunner.stop()

    @Test
    fun theSchedulesSponsorBannerShowsAfterItsDaysSessionsAndOpensItsTrackedLink() {
        val activity = ProgramRunner.start()
        val tracked = RecordingService.register().events
        LoginTest.clickDrawerRow(activity, "Schedule")

        // seed.json's sponsorship of 2026-05-05 goes after that day's sessions
        val (list, items) = ProgramRunner.waitFor("the sponsor's banner") {
            runCatching { ScheduleTest.schedulePage(activity) }.getOrNull()
                ?.let { list -> (list.adapter as ScheduleAdapter).items.takeIf { items -> items.any { it is SponsorshipViewModel } }?.let { list to it } }
        }
        val index = items.indexOfFirst { it is SponsorshipViewModel }
        assertEquals(listOf("2026-05-05", "Design Sprint", "Community Lunch", "Lighthouse Labs, sponsor of day two"),
            items.subList(index - 3, index + 1).map { row(it) })

        list.scrollToPosition(index)
        val banner = ProgramRunner.waitFor("the banner on screen") {
            list.findViewHolderForAdapterPosition(index)?.itemView?.takeIf { it.isShown }
        }
        banner.performClick()
        val web = ProgramRunner.waitFor("the sponsor's page") {
            activity.supportFragmentManager.findFragmentById(R.id.content_frame) as? WebView_Fragment
        }
        val link = "https://localhost:8080/sponsors/lighthouse-labs"
        assertEquals(link, shadowOf(web.requireView().findViewById<WebView>(R.id.wv_web_view)).lastLoadedUrl)

        // shown, then tapped
        val banners = tracked.filter { it.name.startsWith("ad_banner") }
        assertTrue(banners.dropLast(1).any { it.name == "ad_banner_impression.v1" && it.properties["url"] == link })
        assertEquals("ad_banner_click.v1" to link, banners.last().let { it.name to it.properties["url"] })
    }

    private fun row(item: Any?): String? = when (item) {
        is DaySectionViewModel -> LocalDate.from(item.day).toString()
        is TemporalItemViewModel -> item.title
        is SponsorshipViewModel -> item.altText
        else -> null
    }
}
