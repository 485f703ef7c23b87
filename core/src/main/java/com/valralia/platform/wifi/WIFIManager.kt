package com.valralia.platform.wifi

import com.valralia.platform.permission.PermissionState
import com.valralia.stubs.WifiRadio
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread

/**
 * Wi-Fi: the server side creates a local-only hotspot and listens on its network, the client side joins one; each
 * side sends chat lines to the other, and every line received goes to [messages].
 */
class WIFIManager {
    val permissions = listOf(PermissionState.ACCESS_FINE_LOCATION, PermissionState.NEARBY_WIFI_DEVICES)
    private val received = MutableStateFlow(emptyList<String>())
    val messages: StateFlow<List<String>> = received
    private var server: ServerSocket? = null

    /** The client that joined this side's hotspot, and this side's connection to a hotspot's host. */
    @Volatile
    private var joined: Socket? = null

    @Volatile
    private var host: Socket? = null

    fun createHotspot(): WifiRadio.Hotspot {
        server?.close()
        val socket = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).also { server = it }
        thread(isDaemon = true) {
            runCatching { while (true) receive(socket.accept().also { joined = it }) }
        }
        return WifiRadio.startLocalOnlyHotspot(socket.localPort)
    }

    /** False when no hotspot has that SSID and password, or its host doesn't answer. */
    fun connect(ssid: String, password: String): Boolean {
        val address = WifiRadio.join(ssid, password) ?: return false
        val socket = runCatching { Socket().apply { connect(address, 3000) } }.getOrNull() ?: return false
        host?.close()
        host = socket
        thread(isDaemon = true) { receive(socket) }
        return true
    }

    fun send(isClient: Boolean, message: String) {
        (if (isClient) host else joined)?.getOutputStream()?.run {
            write("$message\n".toByteArray())
            flush()
        }
    }

    private fun receive(peer: Socket) = runCatching {
        peer.getInputStream().bufferedReader().forEachLine { line -> received.update { it + line } }
    }
}
