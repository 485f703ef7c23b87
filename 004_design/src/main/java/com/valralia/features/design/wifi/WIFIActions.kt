/*
 * Holds the Wi-Fi actions of the design screen: making a hotspot, joining one, sending chat text
 * and scanning a QR code. The blocking WIFIManager calls run on Dispatchers.IO, and outcomes go
 * back through callbacks and notifications. The scanner is a bottom-sheet screen that reads one
 * camera view and decodes it with ZXing off the UI thread. It hands the text back through
 * hideWithResult, which also hides the sheet; on a miss the sheet stays open with a message.
 */
package com.valralia.features.design.wifi

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.bottomSheet.BottomSheetNavigator
import cafe.adriel.voyager.navigator.bottomSheet.LocalBottomSheetNavigator
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.client.j2se.BufferedImageLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.valralia.core.architecture.PageContainer
import com.valralia.core.navigation.hideWithResult
import com.valralia.dynamic.manager.api.NotificationManager
import com.valralia.dynamic.ui.components.AppToolbar
import com.valralia.dynamic.ui.components.CloseIcon
import com.valralia.platform.wifi.WIFIManager
import com.valralia.stubs.Camera
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import javax.imageio.ImageIO

/** Creates the hotspot off the UI thread, then reports its info, its QR text "ssid:password" and a notification. */
internal fun createHotspot(
    wifi: WIFIManager,
    scope: CoroutineScope,
    onInfo: (String) -> Unit,
    onQr: (String) -> Unit,
    notificationManager: NotificationManager,
) {
    // The callbacks and the notification all run on this IO coroutine, not on the UI thread, and
    // end with the caller's scope.
    scope.launch(Dispatchers.IO) {
        val hotspot = wifi.createHotspot()
        onInfo("SSID: ${hotspot.ssid}\nPassword: ${hotspot.password}")
        // For an SSID "net" and password "pw" this gives "net:pw".
        onQr("${hotspot.ssid}:${hotspot.password}")
        notificationManager.showNotification("Hotspot", "${hotspot.ssid} is on")
    }
}

/** Joins the hotspot; a notification tells the outcome. */
internal suspend fun connectToHotspot(wifi: WIFIManager, ssid: String, password: String, notificationManager: NotificationManager) {
    // Only the join runs on IO; the notification is posted back on the caller's context.
    val joined = withContext(Dispatchers.IO) { wifi.connect(ssid, password) }
    notificationManager.showNotification("Wi-Fi", if (joined) "Connected to $ssid" else "Could not connect to $ssid")
}

internal fun sendChatMessage(wifi: WIFIManager, isClient: Boolean, message: String) = wifi.send(isClient, message)

/** Scans a QR code with the camera in the sheet; its text comes back under [key] as listOf(text). */
internal fun openQrScanner(navigator: BottomSheetNavigator, key: String) = navigator.show(QrScannerScreen(key))

/**
 * Any exception, from an unreadable image to a picture with no code in it, turns into null.
 */
private fun decodeQr(image: File) = runCatching {
    val bitmap = BinaryBitmap(HybridBinarizer(BufferedImageLuminanceSource(ImageIO.read(image))))
    // The detector misses a few clean, computer-made codes; the pure-barcode mode reads those.
    runCatching { MultiFormatReader().decode(bitmap) }
        .getOrElse { MultiFormatReader().decode(bitmap, mapOf(DecodeHintType.PURE_BARCODE to true)) }.text
}.getOrNull()

private class QrScannerScreen(private val resultKey: String) : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalBottomSheetNavigator.current
        // Starts true so that "Scanning..." shows while the view is read and decoded.
        var found by remember { mutableStateOf(true) }
        // One attempt each time the screen enters the composition; a miss leaves the sheet open
        // until it is closed.
        LaunchedEffect(Unit) {
            // A null camera view skips decoding and counts as a miss.
            val text = withContext(Dispatchers.IO) { Camera.view()?.let(::decodeQr) }
            if (text != null) hideWithResult(navigator, resultKey, listOf(text)) else found = false
        }
        PageContainer(topBar = { AppToolbar("Scan QR", navigationIcon = { CloseIcon() }) }) {
            Text(if (found) "Scanning..." else "No QR code in view")
        }
    }
}
