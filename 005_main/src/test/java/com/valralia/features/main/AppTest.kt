/*
 * Drives the whole App end to end with clicks and taps, steering the platform stubs through the
 * stub.camera, stub.gps and stub.denied system properties. The helpers wait up to five seconds for
 * text, read a node's full text, and click the node with an exact text. The tests check that a
 * picture comes back as a copy, that map taps become coordinate text on the main screen, and that
 * sign-out reaches the callback.
 */
package com.valralia.features.main

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.click
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.percentOffset
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.geometry.Offset
import com.valralia.platform.googlemap.toCoordinates
import org.junit.Assert.assertEquals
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

/**
 * Fails unless exactly one node has exactly this text.
 */
fun ComposeContentTestRule.click(text: String) = onNodeWithText(text).performClick()

class AppTest {
    @get:Rule
    val rule = createComposeRule()
    private var signedOut = false

    @Test
    fun choosesMediaWithTheCamera() {
        // Three known bytes let the copy be compared by content.
        val view = File.createTempFile("view", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        System.setProperty("stub.camera", view.path)
        rule.setContent { App { signedOut = true } }
        rule.click("Choose media")
        rule.click("Take a picture")
        rule.await("Media: ")
        val photo = File(rule.text("Media: ").removePrefix("Media: "))
        // A different file with the same bytes, so the picture is copied, not handed back as it
        // is.
        assertTrue(photo != view && photo.readBytes().contentEquals(view.readBytes()))
        rule.onNodeWithText("Take a picture").assertDoesNotExist()
    }

    @Test
    fun choosesAPoint() {
        rule.setContent { App {} }
        rule.click("Choose a point")
        System.setProperty("stub.gps", "1.0,2.0")
        System.setProperty("stub.denied", "ACCESS_FINE_LOCATION")
        rule.click("Choose my location")
        // Fine location is denied, so OK only dismisses the message; no point is taken, and
        // Confirm stays disabled.
        rule.click("OK")
        System.setProperty("stub.denied", "")
        rule.onNodeWithText("Confirm").assertIsNotEnabled()
        rule.onRoot().performTouchInput { click(percentOffset(0.3f, 0.4f)) }
        rule.click("Confirm")
        assertEquals(1, rule.text("Point: ").removePrefix("Point: ").toCoordinates().size)
    }

    @Test
    fun choosesAPolygon() {
        rule.setContent { App {} }
        rule.click("Choose a polygon")
        // The fourth tap repeats the first corner, which closes the polygon.
        val corners = listOf(Offset(0.2f, 0.3f), Offset(0.5f, 0.3f), Offset(0.3f, 0.6f), Offset(0.2f, 0.3f))
        corners.forEach { rule.onRoot().performTouchInput { click(percentOffset(it.x, it.y)) } }
        rule.click("Confirm")
        val points = rule.text("Polygon: ").removePrefix("Polygon: ").toCoordinates()
        assertEquals(3, points.toSet().size)
        // The first corner is higher on screen than the third and left of the second, so its
        // latitude is larger and its longitude smaller.
        assertTrue(points[0].latitude > points[2].latitude && points[0].longitude < points[1].longitude)
    }

    @Test
    fun signOutEndsTheSession() {
        rule.setContent { App { signedOut = true } }
        rule.click("Sign out")
        assertTrue(signedOut)
    }
}
