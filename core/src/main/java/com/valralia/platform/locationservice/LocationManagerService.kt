package com.valralia.platform.locationservice

import com.valralia.platform.googlemap.models.Coordinate
import com.valralia.stubs.Gps
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.util.concurrent.CopyOnWriteArrayList

/** The device's location: a running service collects each fix the GPS reports. */
class LocationManagerService {
    private val running = MutableStateFlow(false)
    private val fixes = CopyOnWriteArrayList<Coordinate>()

    fun start() {
        Gps.on { latitude, longitude -> fixes += Coordinate(latitude, longitude) }
    }

    fun stop() {
        Gps.off()
        checkStatus()
    }

    /** Reads whether the GPS is on now: it stays off when it has no fix to give. */
    fun checkStatus() {
        running.value = Gps.isOn
    }

    fun isRunning(): StateFlow<Boolean> = running

    /** Every fix collected while running, oldest first. */
    fun locations(): List<Coordinate> = fixes

    /** Where the device is now, or null without a fix. */
    fun currentLocation() = Gps.fix()?.let { Coordinate(it.first, it.second) }
}
