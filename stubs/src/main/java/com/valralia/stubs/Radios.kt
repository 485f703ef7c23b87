// Stand-ins for the Bluetooth LE and Wi-Fi radios: one medium in this process, whose network is the loopback.
package com.valralia.stubs

import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap

/** Bluetooth LE: a started server advertises its name, a scan finds it, bytes written to it arrive there. */
object BleRadio {
    private val servers = ConcurrentHashMap<String, (ByteArray) -> Unit>()

    fun advertise(name: String, onWrite: (ByteArray) -> Unit) {
        servers[name] = onWrite
    }

    fun stopAdvertising(name: String) {
        servers.remove(name)
    }

    fun scan(): List<String> = servers.keys.sorted()

    /** False when no server advertises that name. */
    fun write(name: String, bytes: ByteArray) = servers[name]?.invoke(bytes) != null
}

/** Wi-Fi: a local-only hotspot with a generated SSID and password; joining it with both gives its host's address. */
object WifiRadio {
    class Hotspot(val ssid: String, val password: String, val address: InetSocketAddress)

    @Volatile
    private var hotspot: Hotspot? = null

    private fun random(length: Int) = (1..length).map { (('a'..'z') + ('0'..'9')).random() }.joinToString("")

    /** The hotspot's host listens on [port] of its network. */
    fun startLocalOnlyHotspot(port: Int) =
        Hotspot("DIRECT-" + random(4), random(8), InetSocketAddress(InetAddress.getLoopbackAddress(), port)).also { hotspot = it }

    /** Null when no hotspot has that SSID and password. */
    fun join(ssid: String, password: String) = hotspot?.takeIf { it.ssid == ssid && it.password == password }?.address
}
