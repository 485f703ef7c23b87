package com.valralia.platform.ble

import com.valralia.platform.permission.PermissionState
import com.valralia.stubs.BleRadio
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.UUID

/** The BLE client: scans for servers by name, connects to one and writes text to it. */
class BLEClientManager {
    val permissions = listOf(PermissionState.BLUETOOTH_SCAN, PermissionState.BLUETOOTH_CONNECT)
    private val scanning = MutableStateFlow(false)
    private val connected = MutableStateFlow(false)
    private val device = MutableStateFlow<String?>(null)
    private val found = MutableStateFlow(emptyList<String>())
    val isScanning: StateFlow<Boolean> = scanning
    val isConnected: StateFlow<Boolean> = connected
    val activeDevice: StateFlow<String?> = device
    val foundDevicesUI: StateFlow<List<String>> = found

    /** Lists the advertising servers twice a second until stopped. */
    fun startScanning() {
        if (scanning.value) return
        scanning.value = true
        CoroutineScope(Dispatchers.Default).launch {
            while (scanning.value) {
                found.value = BleRadio.scan()
                delay(500)
            }
        }
    }

    fun stopScanning() {
        scanning.value = false
    }

    fun connect(name: String) {
        stopScanning()
        device.value = name
        connected.value = true
    }

    /** Writes to the connected server; the connection is lost when the server no longer advertises. */
    fun write(text: String) {
        device.value?.let { connected.value = BleRadio.write(it, text.encodeToByteArray()) }
    }
}

/** The BLE server: advertises while started and keeps each message a client writes to it. */
class BLEServerManager {
    val permissions = listOf(PermissionState.BLUETOOTH_ADVERTISE, PermissionState.BLUETOOTH_CONNECT)
    private val name = "Server " + UUID.randomUUID().toString().take(4)
    private val received = MutableStateFlow(emptyList<String>())
    val messages: StateFlow<List<String>> = received
    val isRunning get() = name in BleRadio.scan()

    fun start() = BleRadio.advertise(name) { bytes -> received.update { it + bytes.decodeToString() } }

    fun stop() = BleRadio.stopAdvertising(name)
}
