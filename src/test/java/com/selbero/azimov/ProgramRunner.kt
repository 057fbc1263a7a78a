package com.selbero.azimov

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.AppInitializer
import androidx.work.impl.WorkManagerImpl
import com.pritelor.core.activity.NavActivity
import com.pritelor.screen.intro.LoaderIntroActivity
import com.selbero.azimov.model.Intro
import com.pritelor.reminders.feature.data.local.RemindersDatabase
import com.selbero.azimov.model.PrefsGlobal
import com.selbero.azimov.model.otto.BusProvider
import com.squareup.otto.Bus
import com.selbero.azimov.model.json.FavConfig
import com.selbero.azimov.model.userData.UserData
import com.selbero.azimov.services.ApiRequest
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.services.EbApiRequest
import com.selbero.azimov.services.FavoriteSyncApi
import eventserver.EventServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

/**
 * Runs the program under Robolectric as Android would, with the stand-in event server: the application of
 * the manifest, then its launcher activity, then the activity that the launcher starts
 */
object ProgramRunner {

    /** The activities of the program that the test started */
    private val started = mutableListOf<ActivityController<*>>()

    /**
     * Starts the program. When the launcher shows the event's intro pages first, [intro] goes through them (else
     * they count as gone through on an earlier start, and the launcher is told they are done)
     */
    fun start(intro: ((LoaderIntroActivity) -> Unit)? = null): NavActivity {
        val activity = launch(intro) as NavActivity
        // the first screen is routed in the background: a screen that the test opens before it would be replaced
        waitFor("the first screen") { activity.supportFragmentManager.findFragmentById(R.id.content_frame) }
        return activity
    }

    /** Starts the program, as [start] does, up to the activity that the launcher opens (a multi-event guide's picker) */
    fun launch(intro: ((LoaderIntroActivity) -> Unit)? = null): Activity {
        EventServer.start()
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val loader = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch)
            .setup().also { started += it }.get()
        var next = waitFor("the launcher to start the main activity") { shadowOf(loader).nextStartedActivity }
        if (next.component!!.className == LoaderIntroActivity::class.java.name) {
            if (intro == null) {
                Intro.getIntrosForPage(Intro.IntroPage.LOADER).forEach { it.setHasBeenShown() }
                shadowOf(loader).receiveResult(next, 342, null)
            } else {
                val introActivity = Robolectric.buildActivity(LoaderIntroActivity::class.java, next).setup().also { started += it }.get()
                intro(introActivity)
                shadowOf(loader).receiveResult(next, shadowOf(introActivity).resultCode, null)
            }
            next = waitFor("the launcher to start the main activity") { shadowOf(loader).nextStartedActivity }
        }
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next)
            .setup().also { started += it }.get()
    }

    /**
     * Ends the program started by the test: runs the main looper's remaining work, destroys the activities, and
     * forgets what the program left in static fields, so that the next test starts as a new process would
     */
    fun stop() {
        shadowOf(Looper.getMainLooper()).idle()
        started.forEach { it.pause().stop().destroy() }
        started.clear()
        // Compose's frames wait for the next frame time: a frame left pending would keep its dispatcher, which
        // lives on in the process, from asking for one in the next test
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        AttendeeApi.clearInstance()
        FavoriteSyncApi.clearInstance()
        FavConfig.clearInstance()
        PrefsGlobal.resetInstance()
        // the user DB closes as at the process's end: work of this program that is still running must not hold a
        // second connection to the file that the next start opens (its transactions would lock out the next start's)
        (UserData::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(null) as UserData?)?.getdb()?.close()
        for ((holder, name) in listOf(ApiRequest::class.java to "HTTP_CLIENT", EbApiRequest::class.java to "AUTH_HTTP_CLIENT",
                UserData::class.java to "instance", RemindersDatabase::class.java to "instance",
                AppInitializer::class.java to "sInstance", WorkManagerImpl::class.java to "sDelegatedInstance",
                WorkManagerImpl::class.java to "sDefaultInstance")) {
            holder.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        // the program's subscribers (its activities and components) leave the bus
        val bus = BusProvider::class.java.getDeclaredField("BUS").apply { isAccessible = true }.get(null)
        for (name in listOf("handlersByType", "producersByType")) {
            (Bus::class.java.getDeclaredField(name).apply { isAccessible = true }.get(bus) as MutableMap<*, *>).clear()
        }
    }

    /** Runs the main looper, with the background work posting to it, until [result] has a value */
    fun <T> waitFor(what: String, seconds: Int = 60, result: () -> T?): T {
        repeat(seconds * 20) {
            shadowOf(Looper.getMainLooper()).idle()
            result()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("Timed out waiting for $what")
    }

    /** Runs the main looper for a while, for the work that a screen starts to finish */
    fun settle(millis: Long = 1000) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /** The visible texts of the screen in the content pane */
    fun screenTexts(activity: NavActivity): List<String> =
        activity.supportFragmentManager.findFragmentById(R.id.content_frame)?.view?.let { visibleTexts(it) }.orEmpty()

    /** Clicks the row or button that shows the text, once the screen in the content pane shows it */
    fun clickText(activity: NavActivity, text: String) {
        generateSequence(viewWithText(activity, text)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    /** The view that shows the text, once the screen in the content pane shows it */
    fun viewWithText(activity: NavActivity, text: String): View = waitFor("the text $text") {
        activity.supportFragmentManager.findFragmentById(R.id.content_frame)?.view?.let { findText(it, text) }
    }

    private fun findText(view: View, text: String): View? = when {
        !view.isShown -> null
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun screenshot(view: View, file: File) {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(android.graphics.Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
