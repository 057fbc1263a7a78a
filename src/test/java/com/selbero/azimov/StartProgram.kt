package com.selbero.azimov

import com.pritelor.core.activity.NavActivity
import com.selbero.azimov.pojo.Nav
import com.selbero.azimov.util.ReplaceInfoUtil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Starts the program and shows its screen (README: "Start the program"):
 *
 *     mvn -B -ntp test -Dtest=StartProgram [-Dnav=/venues] [-Dqualifiers=+mcc999]
 *
 * (with -Dqualifiers=+mcc999 the multi-event guide starts with its event picker) prints the visible texts of the screen (of the given Nav path, if any, or the dialog that it opened) and writes target/screenshot.png
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram {

    @Test
    fun start() {
        // -Dqualifiers=+mcc999: the device configuration whose resources make the app a multi-event guide
        System.getProperty("qualifiers")?.takeIf { it.isNotEmpty() }?.let { RuntimeEnvironment.setQualifiers(it) }
        val activity = ProgramRunner.launch()
        if (activity is NavActivity) {
            ProgramRunner.waitFor("the first screen") { activity.supportFragmentManager.fragments.firstOrNull() }
        } else {
            // the picker fills its lists from the server's cluster guide
            ProgramRunner.settle(3000)
        }
        System.getProperty("nav")?.takeIf { it.isNotEmpty() }?.let { path ->
            ReplaceInfoUtil.post(Nav(path))
        }
        // a dialog that the path opened shows over the activity
        fun root() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView ?: activity.window.decorView
        // a screen may fill in later (the schedule, from its data): its texts are printed once they have shown and
        // stayed the same for 2 s, or after 20 s
        var texts = emptyList<String>()
        var stableSince = System.currentTimeMillis()
        val end = stableSince + 20_000
        while (System.currentTimeMillis() < end && (texts.isEmpty() || System.currentTimeMillis() - stableSince < 2000)) {
            ProgramRunner.settle(250)
            val shown = ProgramRunner.visibleTexts(root())
            if (shown != texts) {
                texts = shown
                stableSince = System.currentTimeMillis()
            }
        }
        val root = root()
        println("== ${activity.title}")
        texts.forEach { println(it) }
        ProgramRunner.screenshot(root, File("target/screenshot.png"))
    }
}
