/*
 * Builds the BLE screen's rows and its server switches. A found device shows with a Connect button
 * that passes its name to the client, and messages show as plain text. The two switches call the
 * server before mirroring its running state into the caller's flag.
 */
package com.valralia.features.design.ble

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import com.valralia.designsystem.buttons.AppButton
import com.valralia.platform.ble.BLEClientManager
import com.valralia.platform.ble.BLEServerManager

/** A found server: its name and a Connect button. */
@Composable
internal fun clientDeviceItem(device: String, client: BLEClientManager) {
    Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(device)
        AppButton("Connect") { client.connect(device) }
    }
}

@Composable
internal fun serverMessageItem(message: String) {
    Text(message)
}

internal fun startServer(server: BLEServerManager, isServerRunning: MutableState<Boolean>) {
    server.start()
    // Set only after start() returns, so a start that throws leaves the flag as it was.
    isServerRunning.value = true
}

internal fun stopServer(server: BLEServerManager, isServerRunning: MutableState<Boolean>) {
    server.stop()
    isServerRunning.value = false
}
