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
        ProgramRunner.settle()
        // a dialog that the path opened shows over the activity
        val root = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView ?: activity.window.decorView
        println("== ${activity.title}")
        ProgramRunner.visibleTexts(root).forEach { println(it) }
        ProgramRunner.screenshot(root, File("target/screenshot.png"))
    }
}
