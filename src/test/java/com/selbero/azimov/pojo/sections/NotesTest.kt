package com.selbero.azimov.pojo.sections

import android.widget.EditText
import com.pritelor.auth.LoginTest
import com.pritelor.core.activity.NavActivity
import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.R
import com.selbero.azimov.model.userData.NoteFavorites
import eventserver.EventServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The note editor of the details view and the notes sync with the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class NotesTest {

    @After
    fun stop() = ProgramRunner.stop()

    @Test
    fun aNoteIsSavedAndShownAgainWhenTheDetailsReopen() {
        val activity = ProgramRunner.start()
        ProgramRunner.clickText(activity, "Main Hall")
        noteEditor(activity).setText("Seats at the front")

        LoginTest.clickDrawerRow(activity, "Venues")
        ProgramRunner.clickText(activity, "Main Hall")
        assertEquals("Seats at the front", noteEditor(activity).text.toString())
        assertEquals("Seats at the front", NoteFavorites.loadNote("venue", 1)!!.text)
    }

    @Test
    fun notesSyncWithTheServer() {
        val activity = ProgramRunner.start()
        ProgramRunner.clickText(activity, "Main Hall")
        noteEditor(activity).setText("Seats at the front")
        LoginTest.clickDrawerRow(activity, "Venues")

        // the login sends the note and brings the one that the server holds for the workshop room
        LoginTest.logInAs(activity, "sam@example.com", "staff-pass")
        val staff = EventServer.notesOf(101L)
        ProgramRunner.waitFor("the note on the server") { staff.optJSONObject("venue/1") }
        assertEquals("Seats at the front", staff.getJSONObject("venue/1").getString("note"))
        ProgramRunner.clickText(activity, "Workshop Room")
        assertEquals("Bring the adapter", noteEditor(activity).text.toString())
    }

    private fun noteEditor(activity: NavActivity): EditText = ProgramRunner.waitFor("the note editor") {
        activity.findViewById<EditText>(R.id.notesEditText)?.takeIf { it.isShown }
    }
}
