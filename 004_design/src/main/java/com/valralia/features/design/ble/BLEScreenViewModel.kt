/*
 * Screen model exposing BLE client and server managers taken from the global Koin container.
 */
package com.valralia.features.design.ble

import com.valralia.core.architecture.BaseScreenModel
import com.valralia.platform.ble.BLEClientManager
import com.valralia.platform.ble.BLEServerManager
import org.koin.mp.KoinPlatform

class BLEScreenViewModel : BaseScreenModel<Any, Unit>(Any()) {

    /**
     * Lazy: Koin resolves it on first access, not at construction.
     */
    val client: BLEClientManager by KoinPlatform.getKoin().inject()
    val server: BLEServerManager by KoinPlatform.getKoin().inject()

}
