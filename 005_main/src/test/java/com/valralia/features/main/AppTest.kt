package com.valralia.features.main

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import java.io.File

/** Waits for a node whose text holds [text]. */
fun ComposeContentTestRule.await(text: String) =
    waitUntil(5000) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

/** The whole text of the node whose text holds [part]. */
fun ComposeContentTestRule.text(part: String) =
    onNodeWithText(part, substring = true).fetchSemanticsNode().config[SemanticsProperties.Text].first().text

fun ComposeContentTestRule.click(text: String) = onNodeWithText(text).performClick()

class AppTest {
    @get:Rule
    val rule = createComposeRule()
    private var signedOut = false

    @Test
    fun choosesMediaWithTheCamera() {
        val view = File.createTempFile("view", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        System.setProperty("stub.camera", view.path)
        rule.setContent { App { signedOut = true } }
        rule.click("Choose media")
        rule.click("Take a picture")
        rule.await("Media: ")
        val photo = File(rule.text("Media: ").removePrefix("Media: "))
        assertTrue(photo != view && photo.readBytes().contentEquals(view.readBytes()))
        rule.onNodeWithText("Take a picture").assertDoesNotExist()
    }

    @Test
    fun signOutEndsTheSession() {
        rule.setContent { App { signedOut = true } }
        rule.click("Sign out")
        assertTrue(signedOut)
    }
}
