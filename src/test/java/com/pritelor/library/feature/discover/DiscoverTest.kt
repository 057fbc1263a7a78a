package com.pritelor.library.feature.discover

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.pritelor.auth.LoginTest
import com.pritelor.core.activity.NavActivity
import com.selbero.azimov.ProgramRunner
import com.selbero.azimov.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Discover (the drawer's "Discover" row, the stand-in server's sequence "home"), driven from the program's start
 */
@RunWith(RobolectricTestRunner::class)
class DiscoverTest {

    @After
    fun tearDown() = ProgramRunner.stop()

    @Test
    fun showsTheServersContainersAndAQuickLinkOpensItsPath() {
        val activity = ProgramRunner.start()
        LoginTest.clickDrawerRow(activity, "Discover")

        val texts = ProgramRunner.waitFor("the containers") { composeTexts(activity).takeIf { "About the event" in it } }
        assertTrue(texts.containsAll(listOf("Welcome to the Sample Event", "Quick links", "Venues", "About the event")))
        // signed out: the checklist container is left out
        assertTrue("Your event checklist" !in texts)

        clickCompose(activity, "About the event")
        ProgramRunner.waitFor("the About screen") { ProgramRunner.screenTexts(activity).takeIf { "Tell a friend" in it } }
    }

    @Test
    fun seeAllOpensTheWholeChecklistWhereAnActivityIsMarkedDone() {
        val activity = ProgramRunner.start()
        LoginTest.logInAs(activity, "sam@example.com", "staff-pass")
        LoginTest.clickDrawerRow(activity, "Discover")
        // the container shows one of the two activities to do
        clickCompose(activity, "See all")

        val texts = ProgramRunner.waitFor("Discover more") { composeTexts(activity).takeIf { "Quick links" !in it && "Visit the exhibition hall" in it } }
        assertTrue(texts.containsAll(listOf("Your event checklist", "Pick up your badge")))
        // the last "Done" is the exhibition hall's
        clickCompose(activity, "Done")
        ProgramRunner.waitFor("the activity shown done") {
            composeTexts(activity).takeIf { "Undo" in it && "Activity marked as done" in it }
        }
    }

    @Test
    fun anActivityMarkedDoneOnItsDetailsIsShownDone() {
        val activity = ProgramRunner.start()
        LoginTest.logInAs(activity, "sam@example.com", "staff-pass")
        LoginTest.clickDrawerRow(activity, "Discover")
        clickCompose(activity, "Pick up your badge")

        val texts = ProgramRunner.waitFor("the activity's details") {
            composeTexts(activity).takeIf { "Bring a photo ID to the registration desk in the main hall." in it && "Quick links" !in it }
        }
        assertTrue("To do" in texts)
        clickCompose(activity, "Done")
        ProgramRunner.waitFor("the activity shown done") {
            composeTexts(activity).takeIf { "To do" !in it && "Undo" in it && "Activity marked as done" in it }
        }
        // stored: back on Discover, the checklist shows what is still to do
        activity.onBackPressedDispatcher.onBackPressed()
        ProgramRunner.waitFor("the checklist without it") {
            composeTexts(activity).takeIf { "Visit the exhibition hall" in it && "Pick up your badge" !in it }
        }
    }

    /** The texts of the Compose content of the screen in the content pane */
    private fun composeTexts(activity: NavActivity): List<String> =
        composeNodes(activity).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { text -> text.text } }

    /** Clicks the clickable Compose node that shows the text (the text's node or the nearest clickable above it) */
    private fun clickCompose(activity: NavActivity, text: String) {
        val node = ProgramRunner.waitFor("the clickable $text") {
            composeNodes(activity).lastOrNull { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
                ?.let { generateSequence(it) { node -> node.parent }.firstOrNull { node -> SemanticsActions.OnClick in node.config } }
        }
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** The semantics nodes of the screen's Compose content, laid out first (Robolectric draws no frame, which would) */
    @OptIn(ExperimentalComposeUiApi::class)
    private fun composeNodes(activity: NavActivity): List<SemanticsNode> =
        roots(activity.supportFragmentManager.findFragmentById(R.id.content_frame)?.view)
            .onEach { it.measureAndLayoutForTest() }
            .flatMap { allNodes(it.semanticsOwner.unmergedRootSemanticsNode) }

    private fun roots(view: View?): List<RootForTest> = when {
        view == null || !view.isShown -> emptyList()
        view is RootForTest -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun allNodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { allNodes(it) }
}
