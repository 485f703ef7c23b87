/*
 * Drives the design screens through the whole App. The BLE test starts a server, lets a client
 * find it, connect and send, and checks that the message arrives before stopping. The NFC test
 * touches a tag through NfcReader and waits for location counts, then stops and checks that a new
 * touch starts nothing and that the GPS stub is off. The Wi-Fi test makes a hotspot, feeds QR
 * images to the camera stub and reads the notifications from captured standard output.
 */
package com.valralia.features.main

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.google.zxing.BarcodeFormat
import com.google.zxing.client.j2se.MatrixToImageWriter
import com.google.zxing.qrcode.QRCodeWriter
import com.valralia.stubs.Gps
import com.valralia.stubs.NfcReader
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream

class DesignScreensTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun bleClientFindsTheServerAndWritesToIt() {
        rule.setContent { App {} }
        rule.click("BLE")
        rule.click("Server")
        rule.click("Grant Permission")
        // The server must run before the client scans, or there is nothing to connect to.
        rule.click("Start server")
        rule.click("Client")
        rule.click("Grant Permission")
        rule.click("Scan")
        rule.await("Connect")
        rule.click("Connect")
        rule.click("send message")
        rule.click("Server")
        // Waits for the server's list to show text holding "sample".
        rule.await("sample")
        rule.click("Stop server")
        rule.onNodeWithText("Server not running").assertExists()
    }

    @Test
    fun scanStartsTheLocationServiceOnATagAndStopEndsBoth() {
        System.setProperty("stub.gps", "1.0,2.0")
        rule.setContent { App {} }
        rule.click("Scan NFC location")
        rule.click("Scan")
        rule.await("Scanning...")
        NfcReader.touch("tag")
        rule.await("Receiving...")
        // Counts must climb above zero while the GPS stub is on.
        rule.waitUntil(5000) { rule.text("Count ").removePrefix("Count ").toInt() > 0 }
        rule.click("Stop")
        rule.await("Scan")
        NfcReader.touch("tag")
        rule.onNodeWithText("Receiving...").assertDoesNotExist()
        assertFalse(Gps.isOn)
    }

    private fun scanQr(text: String) {
        val image = File.createTempFile("code", ".png")
        // A 200 by 200 QR image of the text becomes what the camera stub sees.
        MatrixToImageWriter.writeToPath(QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200), "png", image.toPath())
        System.setProperty("stub.camera", image.path)
        rule.click("Scan QR")
        // The scanner's sheet has the same title; it closes once the code is handed back.
        rule.waitUntil(5000) { rule.onAllNodesWithText("Scan QR").fetchSemanticsNodes().size == 1 }
    }

    @Test
    fun wifiClientJoinsTheHotspotFromItsQrCodeAndChats() {
        val tray = ByteArrayOutputStream()
        // Standard output stays redirected after this test.
        System.setOut(PrintStream(tray, true))
        rule.setContent { App {} }
        rule.click("Wi-Fi")
        rule.click("Grant Permission")
        rule.click("Server Mode")
        rule.click("Create Hotspot")
        rule.await("SSID: ")
        // Parses the info text that createHotspot writes, "SSID: ...\nPassword: ...".
        val (ssid, password) = Regex("SSID: (.+)\nPassword: (.+)").find(rule.text("SSID: "))!!.destructured
        rule.click("Client Mode")

        scanQr("$ssid:a:b")
        // A third colon-separated part leaves the client unable to connect.
        rule.onNodeWithText("Connect To HotSpot").assertIsNotEnabled()
        scanQr("$ssid:wrong")
        // With the wrong password, the failure notification must appear.
        rule.click("Connect To HotSpot")
        rule.waitUntil(5000) { "Could not connect to $ssid" in tray.toString() }
        scanQr("$ssid:$password")
        rule.click("Connect To HotSpot")
        rule.waitUntil(5000) { "Connected to $ssid" in tray.toString() }

        rule.onNodeWithText("Message").performTextInput("hello")
        rule.onNodeWithContentDescription("Send", substring = true).performClick()
        // The sent text must appear in a node that is not the input field.
        rule.waitUntil(5000) { rule.onAllNodes(hasText("hello") and !hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
    }
}
