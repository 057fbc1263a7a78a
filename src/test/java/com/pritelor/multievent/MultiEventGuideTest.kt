package com.pritelor.multievent

import android.app.Activity
import android.app.Application
import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.selbero.azimov.DualPanelActivity
import com.pritelor.core.model.AppInfoProvider
import com.pritelor.core.model.Product
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.runBlocking
import com.pritelor.database.DatabaseComponent
import com.pritelor.multievent.view.MEGActivity
import com.pritelor.multievent.view.search.MEGSearchActivity
import com.selbero.azimov.Loader
import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.R
import com.selbero.azimov.StartTest
import com.selbero.azimov.model.Model
import com.selbero.azimov.multievent.MultiEventMode
import com.selbero.azimov.pojo.Nav
import com.selbero.azimov.util.ReplaceInfoUtil
import eventserver.EventServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The multi-event guide: the app's build for a cluster of events (the mcc999 resources turn on CONFIG_multi_db_picker)
 * starts with the event picker of the stand-in server's cluster guide, and opens the picked event.
 */
@RunWith(RobolectricTestRunner::class)
class MultiEventGuideTest {

    private val application get() = RuntimeEnvironment.getApplication() as Application
    private val started = mutableListOf<Activity>()

    @Before
    fun multiEventGuideBuild() = RuntimeEnvironment.setQualifiers("+mcc999")

    @After
    fun stop() {
        started.forEach { it.finish() }
        // the next tests open the bundled sample event again
        Product.getInstance().getAppComponent(AppInfoProvider::class.java).setEventCode("sample")
        runBlocking {
            Product.getInstance().getAppComponent(DatabaseComponent::class.java).getScheduleDatabaseStartupUseCase().startup("sample").collect()
        }
        MultiEventMode.exitMultieventMode()
        ProgramRunner.stop()
    }

    private inline fun <reified T : Activity> next(from: Activity?): T {
        val intent = ProgramRunner.waitFor("the next activity") {
            (if (from != null) shadowOf(from).nextStartedActivity else shadowOf(application).nextStartedActivity)
                ?.takeIf { it.component?.className == T::class.java.name }
        }
        return Robolectric.buildActivity(T::class.java, intent).setup().get().also { started += it }
    }

    /** Starts the program: the launcher, with no event picked yet, opens the picker */
    private fun startPicker(): MEGActivity {
        EventServer.start()
        Product.getInstance().getAppComponent(AppInfoProvider::class.java).setEventCode(null)
        val loader = Robolectric.buildActivity(Loader::class.java).setup().get().also { started += it }
        return next(loader)
    }

    private fun listTexts(list: RecyclerView) = (0 until list.childCount).flatMap { ProgramRunner.visibleTexts(list.getChildAt(it)) }

    private fun rowWithText(list: RecyclerView, text: String): View = ProgramRunner.waitFor("the row $text") {
        (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in ProgramRunner.visibleTexts(it) }
            ?: null.also { list.scrollBy(0, list.height / 2) }
    }

    /** The list of the picker's first page, all events */
    private fun pageList(picker: MEGActivity): RecyclerView {
        val pager = picker.findViewById<ViewPager>(R.id.vp_events)
        return (0 until pager.childCount).firstNotNullOf { pager.getChildAt(it).findViewById<RecyclerView>(R.id.rv_list) }
    }

    @Test
    fun thePickerListsTheServersEventsAndASearchNarrowsThem() {
        val picker = startPicker()
        assertTrue(MultiEventMode.isMultieventMode())
        val list = pageList(picker)
        ProgramRunner.waitFor("the events") { listTexts(list).takeIf { "Harbour Days" in it } }
        // the featured event, then the other public ones by date (the private one is not listed)
        assertEquals(listOf("Featured", "Sample Event", "Toronto", "All events", "Harbour Days", "Halifax"), listTexts(list).take(6))
        assertEquals(6, list.adapter!!.itemCount)

        picker.findViewById<View>(R.id.action_search).performClick()
        val search = next<MEGSearchActivity>(picker)
        val results = search.findViewById<RecyclerView>(R.id.rv_list)
        search.findViewById<SearchView>(R.id.sv_search).setQuery("harb", false)
        ProgramRunner.waitFor("the search results") { listTexts(results).takeIf { "Harbour Days" in it } }
        assertEquals(listOf("Harbour Days", "Halifax"), listTexts(results))
        // a private event is found by its code only
        search.findViewById<SearchView>(R.id.sv_search).setQuery("crew", false)
        ProgramRunner.waitFor("the private event") { listTexts(results).takeIf { it == listOf("Backstage Crew Day", "Toronto") } }
    }

    @Test
    fun pickingTheSecondEventDownloadsAndOpensItAndEventGuideReturnsToThePicker() {
        val picker = startPicker()
        rowWithText(pageList(picker), "Harbour Days").performClick()
        val main = next<DualPanelActivity>(picker)
        assertEquals(listOf("Harbour Days", "Harbour venues", "About the harbour"), StartTest.drawerTexts(main))
        assertEquals("harbour", Product.getInstance().getAppComponent(AppInfoProvider::class.java).getAppInfo().eventCode)

        ReplaceInfoUtil.post(Nav("/event_guide"))
        next<MEGActivity>(main)
        assertEquals(null, Product.getInstance().getAppComponent(AppInfoProvider::class.java).getAppInfo().eventCode)
        assertTrue(MultiEventMode.isMultieventMode())
    }

    @Test
    fun aNewerDatabaseVersionOnTheServerReplacesTheOneOnTheDevice() {
        val picker = startPicker()
        rowWithText(pageList(picker), "Harbour Days").performClick()
        ProgramRunner.waitFor("the event's database on the device") { shadowOf(picker).nextStartedActivity }
        val served = File("stubs/eventserver/harbour.sqlite")
        val newer = File.createTempFile("harbour", ".sqlite").also { served.copyTo(it, overwrite = true) }
        SQLiteDatabase.openDatabase(newer.path, null, SQLiteDatabase.OPEN_READWRITE).use {
            it.execSQL("UPDATE navigation SET title = 'Harbour tides' WHERE serial = 2")
            it.execSQL("UPDATE info SET db_version = 2")
        }
        EventServer.putScheduleDatabase("harbour", 2, newer.readBytes())
        try {
            // the next start of the program finds the newer version on the server and downloads it
            val main = next<DualPanelActivity>(Robolectric.buildActivity(Loader::class.java).setup().get().also { started += it })
            ProgramRunner.waitFor("the newer drawer") { StartTest.drawerTexts(main).takeIf { "Harbour tides" in it } }
            assertEquals(listOf("Harbour Days", "Harbour venues", "Harbour tides"), StartTest.drawerTexts(main))
            // its progress showed above the content until it ended
            ProgramRunner.waitFor("the download's progress") { main.findViewById<ProgressBar>(R.id.db_progress).progress.takeIf { it == 100 } }
            assertFalse(main.findViewById<View>(R.id.db_progress_layout).isShown)
        } finally {
            EventServer.putScheduleDatabase("harbour", 1, served.readBytes())
            File(Model.getAppFolder(application), "schedule/harbour").deleteRecursively()
            newer.delete()
        }
    }

    @Test
    fun aPickedEventThatTheServerCannotDeliverShowsThePickersErrorAlert() {
        val picker = startPicker()
        rowWithText(pageList(picker), "Riverside Expo").performClick()
        val alert = ProgramRunner.waitFor("the error alert") { (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.takeIf { it.isShowing } }
        val message = alert.findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertTrue(message, message == "This event is not available" || message == "An internet connection is required")
        assertEquals(null, Product.getInstance().getAppComponent(AppInfoProvider::class.java).getAppInfo().eventCode)
    }
}
