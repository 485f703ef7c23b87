// Stand-ins for the phone's devices that a desktop lacks: camera, permission prompt, GPS, NFC reader and
// notification tray. Each is set with a Java system property or standard input, as the README says.
package com.valralia.stubs

import java.io.File
import java.util.Timer
import kotlin.concurrent.fixedRateTimer
import kotlin.concurrent.thread

/** Camera: what it sees is the image file named by -Dstub.camera=FILE (null when unset or missing). */
object Camera {
    fun view(): File? = System.getProperty("stub.camera")?.let(::File)?.takeIf { it.isFile }
}

/** Permission prompt: the user grants each permission unless it is named in -Dstub.denied=CAMERA,STORAGE,... */
object PermissionPrompt {
    fun ask(permission: String) = permission !in System.getProperty("stub.denied", "").split(',')
}

/** GPS: a fix at -Dstub.gps=LAT,LNG; while on, it reports that fix each second. */
object Gps {
    private var timer: Timer? = null

    fun fix(): Pair<Double, Double>? =
        System.getProperty("stub.gps")?.split(',')?.mapNotNull { it.trim().toDoubleOrNull() }
            ?.takeIf { it.size == 2 }?.let { it[0] to it[1] }

    /** Turns the receiver on; false when there is no fix to report. */
    @Synchronized
    fun on(onFix: (Double, Double) -> Unit): Boolean {
        if (fix() == null) return false
        timer?.cancel()
        timer = fixedRateTimer("gps", true, 1000, 1000) { fix()?.let { onFix(it.first, it.second) } }
        return true
    }

    @Synchronized
    fun off() {
        timer?.cancel()
        timer = null
    }

    val isOn get() = timer != null
}

/** NFC reader: each line typed on standard input is a tag touching the reader, delivered while dispatch is on. */
object NfcReader {
    @Volatile
    private var onTag: ((String) -> Unit)? = null

    init {
        thread(isDaemon = true, name = "nfc") { generateSequence(::readlnOrNull).forEach(::touch) }
    }

    fun enable(onTag: (String) -> Unit) {
        this.onTag = onTag
    }

    fun disable() {
        onTag = null
    }

    fun touch(tag: String) {
        onTag?.invoke(tag)
    }
}

/** Notification tray: prints each notification on standard output. */
object NotificationTray {
    fun post(title: String, text: String) = println("[notification] $title: $text")
}
