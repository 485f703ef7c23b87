package com.valralia.platform.media.model

/** Starts a picker; its result goes to the callback it was remembered with. */
fun interface LaunchContract {
    suspend fun launch()
}
