package com.valralia.platform.nfc

import com.valralia.stubs.NfcReader

/** Reads NFC tags: while dispatch is on, each tag that touches the reader goes to the read listener. */
class NFCManager {
    @Volatile
    private var readListener: ((String) -> Unit)? = null

    fun startReading() = NfcReader.enable { tag -> readListener?.invoke(tag) }

    fun setOnNfcReadListener(listener: (String) -> Unit) {
        readListener = listener
    }

    fun stopDispatch() = NfcReader.disable()

    fun removeNfcReadListener() {
        readListener = null
    }

    /** This build writes no tags, so no write listener is ever set. */
    fun removeNfcWriteListener() {}
}
