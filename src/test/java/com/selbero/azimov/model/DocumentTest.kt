package com.selbero.azimov.model

import com.pritelor.auth.LoginTest
import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.pojo.Nav
import com.selbero.azimov.util.ReplaceInfoUtil
import eventserver.EventServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** A session's document, downloaded from the event server into the file cache once */
@RunWith(RobolectricTestRunner::class)
class DocumentTest {

    @After
    fun stop() = ProgramRunner.stop()

    @Test
    fun aDocumentIsDownloadedIntoTheCacheOnce() {
        val activity = LoginTest.start()
        ReplaceInfoUtil.post(Nav("/event?serial=1"))
        val downloads = EventServer.documentDownloads["keynote.pdf"] ?: 0

        repeat(2) {
            ProgramRunner.clickText(activity, "Keynote slides")
            ProgramRunner.waitFor<Any>("the document") { ShadowDialog.getLatestDialog()?.takeIf { !it.isShowing } }
        }
        assertEquals(downloads + 1, EventServer.documentDownloads["keynote.pdf"])
    }
}
