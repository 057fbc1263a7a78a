package com.pritelor.beacon

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.CompoundButton
import android.widget.EditText
import com.pritelor.beacon.scanner.BeaconScanner
import com.pritelor.beacon.visit.GenericBeaconVisit
import com.pritelor.core.model.Product
import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.R
import com.selbero.azimov.model.userData.FootFallTracking
import com.selbero.azimov.pojo.Nav
import com.selbero.azimov.util.ReplaceInfoUtil
import eventserver.EventServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Beacons: the visits that the scanner (a stand-in device) reports, the venues around the user, the beacon debug
 * and status screens, and the foot-fall tracking of the visits posted to the stand-in server
 */
@RunWith(RobolectricTestRunner::class)
class BeaconTest {

    @After
    fun tearDown() {
        Product.getInstance().getAppComponent(BeaconComponent::class.java).beaconHelper.clearInRange()
        EventServer.footfall.clear()
        // the next test's visits are sent at once, as in a new process
        FootFallTracking::class.java.getDeclaredField("sLastAllDataSyncTime").apply { isAccessible = true }.setLong(null, 0L)
        ProgramRunner.stop()
    }

    private fun visit(venue: Long, type: TriggerType) =
        GenericBeaconVisit(venue.toString(), type, null, System.currentTimeMillis(), 0L, "test")

    @Test
    fun aroundMeListsTheVenuesOfTheBeaconsTheScannerSees() {
        shadowOf(RuntimeEnvironment.getApplication() as Application)
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val activity = ProgramRunner.start()
        ReplaceInfoUtil.post(Nav("/venues_around_me"))
        ProgramRunner.viewWithText(activity, "No venues around you")
        // the beacon service is on (CONFIG_beacon_all_enable): the scanner reports what it sees
        BeaconScanner.see(visit(2, TriggerType.ARRIVAL))
        BeaconScanner.see(visit(3, TriggerType.ARRIVAL))
        BeaconScanner.see(visit(1, TriggerType.ARRIVAL))
        BeaconScanner.see(visit(3, TriggerType.DEPARTURE))
        val texts = ProgramRunner.waitFor("the venues in range") {
            ProgramRunner.screenTexts(activity).takeIf { "Workshop Room" in it }
        }
        assertEquals(listOf("Main Hall", "Workshop Room"), texts.filter { it in setOf("Main Hall", "Workshop Room", "Harbour Tent") })

        // switched off, the scanner's visits no longer reach the list
        val toggle = activity.findViewById<CompoundButton>(R.id.beacon_switch)
        assertTrue(toggle.isChecked)
        toggle.performClick()
        BeaconScanner.see(visit(3, TriggerType.ARRIVAL))
        ProgramRunner.settle(300)
        assertTrue("Harbour Tent" !in ProgramRunner.screenTexts(activity))
    }

    @Test
    fun turningAroundMeOnAsksForLocationTellsWhyWhenRefusedAndTurnsOnWhenGranted() {
        val activity = ProgramRunner.start()
        Product.getInstance().getAppComponent(BeaconComponent::class.java).beaconController.onBeaconVisit(visit(1, TriggerType.ARRIVAL))
        ReplaceInfoUtil.post(Nav("/venues_around_me"))
        ProgramRunner.viewWithText(activity, "Main Hall")
        val toggle = activity.findViewById<CompoundButton>(R.id.beacon_switch)
        assertTrue(!toggle.isChecked)
        toggle.performClick()
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        assertTrue(!toggle.isChecked)

        // the user refuses
        answerPermissionRequest(activity, false)
        assertEquals(activity.getString(R.string.error_message_location_required_bluetooth_all_the_time),
            ProgramRunner.waitFor("the permission warning") { ShadowToast.getTextOfLatestToast() })

        // tapped again, the user grants it: the switch and the beacon scanning are on
        toggle.performClick()
        answerPermissionRequest(activity, true)
        ProgramRunner.waitFor("the switch on") { toggle.isChecked.takeIf { it } }
        BeaconScanner.see(visit(2, TriggerType.ARRIVAL))
        ProgramRunner.viewWithText(activity, "Workshop Room")
    }

    /**
     * Hands the user's answer to the activity's last permission request on as Android does: as the result of the
     * request's activity (a request answered only through onRequestPermissionsResult stays pending for Android, which
     * then cancels the next request)
     */
    private fun answerPermissionRequest(activity: Activity, granted: Boolean) {
        val permissions = shadowOf(activity).lastRequestedPermission.requestedPermissions
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication() as Application).grantPermissions(*permissions)
        }
        val results = IntArray(permissions.size) { if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results))
    }

    @Test
    fun aBeaconVisitOfTheDebugScreenIsStoredPostedAndLogged() {
        val activity = ProgramRunner.start()
        ReplaceInfoUtil.post(Nav("/beacon_debug"))
        ProgramRunner.viewWithText(activity, "Fake beacon trigger")
        activity.findViewById<EditText>(R.id.tv_beacon_major_id).setText("2")
        ProgramRunner.clickText(activity, "Trigger beacon")

        val posted = ProgramRunner.waitFor("the foot-fall post") { EventServer.footfall.values.firstOrNull() }
        assertEquals("2", posted.getString("beacon_major"))
        assertEquals(52.3706, posted.getDouble("latitude"), 1e-9)
        assertEquals(4.8911, posted.getDouble("longitude"), 1e-9)
        assertEquals(posted.getString("uuid"), FootFallTracking.getAll().single().uuid)
        // the visit's log and the venues in range
        assertTrue(ProgramRunner.screenTexts(activity).any { "beaconMajor=2" in it && "ARRIVAL" in it })
        ProgramRunner.viewWithText(activity, "2|Workshop Room")

        ReplaceInfoUtil.post(Nav("/beacon_debug_status"))
        ProgramRunner.viewWithText(activity, "Stored visits")
        val status = ProgramRunner.screenTexts(activity)
        assertEquals("Workshop Room", status[status.indexOf("Venues in range") + 1])
        assertEquals("1", status[status.indexOf("Stored visits") + 1])
    }
}
