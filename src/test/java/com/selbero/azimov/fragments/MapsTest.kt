package com.selbero.azimov.fragments

import android.view.Menu
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuItemImpl
import com.pritelor.core.activity.NavActivity
import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.R
import com.selbero.azimov.pojo.Nav
import com.selbero.azimov.util.ReplaceInfoUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The map of the venues (`/map`): the event's map regions and the venues of the region shown as markers. The map
 * itself (Google Play services) does not run here: the test hands the screen a [FakeGoogleMap] when it asks for one.
 */
@RunWith(RobolectricTestRunner::class)
class MapsTest {

    @After
    fun tearDown() = ProgramRunner.stop()

    @Test
    fun theVenuesMapShowsTheRegionsAndTheVenuesOfTheRegionChosen() {
        val activity = ProgramRunner.start()
        ReplaceInfoUtil.post(Nav("/venues"))
        ProgramRunner.viewWithText(activity, "Main Hall")
        clickMenuItem(activity, "Map")
        val map = showMap(activity)
        assertEquals(listOf("Main Hall", "Workshop Room"), ProgramRunner.waitFor("the region's markers") {
            map.titles.takeIf { it.isNotEmpty() }
        })
        assertEquals("Conference Centre – Ground floor", headerTitle(activity))

        // the header offers the regions list, as the event has two
        ProgramRunner.clickText(activity, "Change map")
        val regions = ProgramRunner.waitFor("the regions list") { ShadowDialog.getLatestDialog() as? AlertDialog }
        val list = regions.listView
        assertEquals(listOf("Conference Centre – Ground floor", "Harbour Park"),
            (0 until list.adapter.count).map { list.adapter.getItem(it).toString() })
        shadowOf(list).performItemClick(1)
        assertEquals(listOf("Harbour Tent"), ProgramRunner.waitFor("the park's markers") {
            map.titles.takeIf { it == listOf("Harbour Tent") }
        })
        assertEquals("Harbour Park", headerTitle(activity))
    }

    @Test
    fun aVenuesInfoWindowOpensItsDetails() {
        val activity = ProgramRunner.start()
        ReplaceInfoUtil.post(Nav("/map"))
        val map = showMap(activity)
        val places = ProgramRunner.waitFor("the map screen") { places(activity) }
        val marker = ProgramRunner.waitFor("the workshop's marker") {
            map.markers.firstOrNull { it.second.title == "Workshop Room" }?.first
        }
        places.onInfoWindowClick(marker)
        ProgramRunner.waitFor("the venue's details") {
            activity.supportFragmentManager.findFragmentById(R.id.content_frame) as? DetailsView_Fragment
        }
        ProgramRunner.viewWithText(activity, "Hands-on Workshop")
    }

    @Test
    fun leavingTheMapAndComingBackShowsItAgain() {
        val activity = ProgramRunner.start()
        ReplaceInfoUtil.post(Nav("/map"))
        showMap(activity)
        ReplaceInfoUtil.post(Nav("/venues"))
        ProgramRunner.viewWithText(activity, "Main Hall")
        ReplaceInfoUtil.post(Nav("/map"))
        val map = showMap(activity)
        ProgramRunner.waitFor("the markers again") { map.titles.takeIf { it.isNotEmpty() } }
        assertEquals("Conference Centre – Ground floor", headerTitle(activity))
    }

    @Test
    fun theMapsVenueListItemOpensTheVenueCategoriesAndACategoryItsVenues() {
        val activity = ProgramRunner.start()
        ReplaceInfoUtil.post(Nav("/map"))
        showMap(activity)
        clickMenuItem(activity, "Venues")
        ProgramRunner.waitFor("the venue categories") {
            activity.supportFragmentManager.findFragmentById(R.id.content_frame) as? VenueCategoryList_Fragment
        }
        assertEquals(listOf("Outdoor", "Rooms"), ProgramRunner.waitFor("the categories") {
            ProgramRunner.screenTexts(activity).takeIf { it.isNotEmpty() }
        })
        ProgramRunner.clickText(activity, "Outdoor")
        ProgramRunner.viewWithText(activity, "Harbour Tent")
        assertTrue("Main Hall" !in ProgramRunner.screenTexts(activity))
    }

    companion object {
        /** The places fragment that the map screen hosts, once its view is there */
        fun places(activity: NavActivity): Places_F? =
            (activity.supportFragmentManager.findFragmentById(R.id.content_frame) as? Places_GMap_Activity_Fragment)
                ?.childFragmentManager?.findFragmentById(R.id.layout) as? Places_F

        /** Hands the map screen a map, as Google Play services would once the map is ready */
        fun showMap(activity: NavActivity): FakeGoogleMap {
            val places = ProgramRunner.waitFor("the map screen") { places(activity)?.takeIf { it.view != null } }
            ProgramRunner.settle(300)
            return FakeGoogleMap().also { places.onMapReady(it.map) }
        }

        fun headerTitle(activity: NavActivity): String =
            places(activity)!!.requireView().findViewById<TextView>(R.id.map_header_title).text.toString()

        /** Clicks the item of the options menu with the title */
        fun clickMenuItem(activity: NavActivity, title: String) {
            ProgramRunner.settle(300)
            val menu: Menu = ProgramRunner.waitFor("the menu item $title") {
                shadowOf(activity).optionsMenu?.takeIf { m -> (0 until m.size()).any { m.getItem(it).title == title } }
            }
            ((0 until menu.size()).map { menu.getItem(it) }.first { it.title == title } as MenuItemImpl).invoke()
        }
    }
}
