package com.pritelor.share

import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.pritelor.actions.ActionComponent
import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.integration.view.ActionInvocationProcessor
import com.pritelor.core.model.ObjectIdentifier
import com.pritelor.core.model.ObjectType
import com.pritelor.core.model.Product
import com.pritelor.share.action.ShareActionType
import com.selbero.azimov.ProgramRunner
import java.io.File
import io.reactivex.observers.TestObserver
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A session's share action, invoked as the action rows invoke it (the session cells that show it come with the
 * schedule screens): its PNG card and its text go to the share intent
 */
@RunWith(RobolectricTestRunner::class)
class ShareTest {

    @After
    fun stop() = ProgramRunner.stop()

    // FileProvider keeps the roots of the first program of the JVM (an earlier test's cache folders)
    @Before
    fun forgetFileProviderRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    @Test
    fun sharingASessionHandsItsCardAndTextToTheShareIntent() {
        val activity = ProgramRunner.start()
        val actions = Product.getInstance().getAppComponent(ActionComponent::class.java)
        val share = actions.registry[ShareActionType]!!.actionSource!!.getAction(ObjectIdentifier(ObjectType("session"), "3"))

        ActionInvocationProcessor(actions, TestObserver<ActionModel>()) { activity }.invokeAction(share)
        val chooser = ProgramRunner.waitFor("the share chooser") { shadowOf(activity).nextStartedActivity }

        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/png", send.type)
        assertEquals("Closing Panel", send.getStringExtra(Intent.EXTRA_SUBJECT))
        val text = send.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.startsWith("Closing Panel at "))
        assertTrue(text, text.endsWith(": https://localhost:8080/share?event=sample&url_scheme=azimov&session_id=3"))
        @Suppress("DEPRECATION")
        val png = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.selbero.azimov.fileprovider", png.authority)
        val card = listOfNotNull(activity.cacheDir, activity.externalCacheDir)
            .map { File(it, "files/" + png.lastPathSegment) }.first { it.exists() }
        assertTrue(card.name, card.name.startsWith("Closing-Panel-") && card.name.endsWith(".png"))
        // a PNG file: its signature, then the card
        assertEquals("PNG", String(card.readBytes().copyOfRange(1, 4)))
        assertTrue(card.length() > 100)
    }
}
