/*
 * Shows a two-tab BLE screen where a tab index held in Compose state picks a client panel or a
 * server panel, both backed by managers from one screen model. Each panel first checks its
 * manager's permissions and, if any is missing, offers a button that requests them and unlocks the
 * panel once every one is granted. The client panel collects the manager's flows to toggle
 * scanning, list found devices, and switch to a send button once an active device is set. The
 * server panel keeps a local running flag that start and stop calls receive from a coroutine, and
 * lists messages collected from the manager.
 */
package com.valralia.features.design.ble

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import com.valralia.designsystem.buttons.AppButton
import com.valralia.features.design.wifi.ComposableSingletonsWIFIScreen
import com.valralia.platform.ble.BLEClientManager
import com.valralia.platform.ble.BLEServerManager
import com.valralia.platform.permission.isGranted
import com.valralia.platform.permission.rememberComposeLauncherForActivityResult
import kotlinx.coroutines.launch

class BLEScreen : Screen {

    @Composable
    override fun Content() {
        // rememberScreenModel keeps one view model for the screen, so switching tabs reuses the
        // same client and server managers rather than building new ones.
        val viewModel = rememberScreenModel { BLEScreenViewModel() }
        // Tab index where 0 shows the client panel and 1 the server panel; it is remembered only
        // within this composition.
        val selectedDestination = remember {
            mutableStateOf(0)
        }
        Column {
            TabRow(selectedTabIndex = selectedDestination.value, modifier = Modifier) {
                Tab(
                    selected = selectedDestination.value == 0,
                    onClick = { selectedDestination.value = 0 },
                    text = ComposableSingletonsWIFIScreen.clientLabel)
                Tab(
                    selected = selectedDestination.value == 1,
                    onClick = { selectedDestination.value = 1 },
                    text = ComposableSingletonsWIFIScreen.serverLabel)
            }
            // Any index other than 0 falls through to the server panel.
            if (selectedDestination.value == 0) {
                Client(viewModel.client)
            } else {
                Server(viewModel.server)
            }
        }

    }



    @Composable
    private fun Client(client: BLEClientManager) {
        // The check runs when the panel enters composition; a later change in permissions is only
        // picked up when the panel is composed afresh, for example after a tab switch.
        val allPermissionsGranted = remember {
            mutableStateOf(client.permissions.all { isGranted(it) })
        }
        if (allPermissionsGranted.value) {
            val clientDevice = client.activeDevice.collectAsState()
            // A non-null active device replaces the scan controls and device list with the send
            // button.
            if (clientDevice.value == null) {
                val isScanning = client.isScanning.collectAsState()
                val isConnected = client.isConnected.collectAsState()
                // The empty list is shown until the flow emits its first value.
                val devices = client.foundDevicesUI.collectAsState(listOf())


                if (isScanning.value) {
                    Text("Scanning...")
                    Button(onClick = { client.stopScanning() }) { Text("Stop") }
                } else {
                    Button(onClick = { client.startScanning() }) { Text("Scan") }
                }

                LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Each row gets the manager as well as the device, so the row can act on the
                    // client directly.
                    items(devices.value) { device ->
                        clientDeviceItem(device, client)

                    }
                }
            } else {
                AppButton(text = "send message") {
                    // Writes a fixed string through the client to the active device.
                    client.write("sample")
                }
            }
        } else {
            val launcher = rememberComposeLauncherForActivityResult {
                // The result holds one boolean per requested permission; the panel unlocks only
                // when all are true, and an empty result also unlocks it because all on an empty
                // collection is true.
                allPermissionsGranted.value = it.all { it }
            }
            AppButton(text = "Grant Permission", onClick = {
                launcher.launch(client.permissions)
            })

        }
    }

    @Composable
    private fun Server(server: BLEServerManager) {
        val allPermissionsGranted = remember {
            mutableStateOf(server.permissions.all { isGranted(it) })
        }
        if (allPermissionsGranted.value) {
            // The scope belongs to this panel, so a start or stop still running is cancelled if
            // the panel leaves composition.
            val scope = rememberCoroutineScope()
            // This flag is local UI state, read from the server whenever Server enters composition,
            // such as on a tab switch.
            val isServerRunning = remember { mutableStateOf(server.isRunning) }
            if (isServerRunning.value) {
                Text("Server running")
                Button(onClick = {
                    scope.launch {
                        // The flag is handed to the helper, so the shown state changes only
                        // through what the helper writes to it; the button itself never sets it.
                        stopServer(server, isServerRunning)
                    }
                }) { Text("Stop server") }
            } else {
                Text("Server not running")
                Button(onClick = {
                    scope.launch {
                        startServer(server, isServerRunning)
                    }
                }) { Text("Start server") }
            }

            // Messages are listed whether or not the server is running.
            val messages = server.messages.collectAsState()
            LazyColumn {
                items(messages.value) { message ->
                    serverMessageItem(message)

                }
            }
        } else {
            val launcher = rememberComposeLauncherForActivityResult {
                allPermissionsGranted.value = it.all { it }
            }
            AppButton(text = "Grant Permission", onClick = {
                launcher.launch(server.permissions)
            })
        }
    }

}
