package com.selbero.azimov.people

import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.model.Database
import com.selbero.azimov.model.PrefsCache
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** With CONFIG_attendee_json_data_extensions, an attendee's details show the aux data synced from the server */
@RunWith(RobolectricTestRunner::class)
class AuxAttendeeDataTest {

    @After
    fun tearDown() {
        // the event database outlives the test
        Database.getDB().getSQLiteDatabase().execSQL("DELETE FROM settings_kv WHERE key = '$KEY'")
        PrefsCache.getInstance().clearPrefsCache()
        ProgramRunner.stop()
    }

    @Test
    fun theSyncedAuxDataShowsInTheAttendeesDetails() {
        ProgramRunner.start()
        Database.getDB().getSQLiteDatabase().execSQL("INSERT INTO settings_kv VALUES ('$KEY', '1', NULL)")
        PrefsCache.getInstance().clearPrefsCache()
        ProgramRunner.stop()

        val activity = AttendeeListTest.openAttendees("pat@example.com", "profile-pass")
        ProgramRunner.clickText(activity, "Attendees")
        ProgramRunner.clickText(activity, "Jo People")
        // seed.json's attendee_data of attendee 105, fetched by AuxAttendeeSyncApi when the details open
        ProgramRunner.waitFor("the synced text") {
            ProgramRunner.screenTexts(activity).takeIf { "Jo builds harbour cranes at Globex." in it }
        }
    }

    private companion object {
        const val KEY = "CONFIG_attendee_json_data_extensions"
    }
}
