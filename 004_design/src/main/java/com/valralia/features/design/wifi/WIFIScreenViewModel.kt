/*
 * Screen model exposing the WIFI manager and a notification manager, both lazily injected from the
 * global Koin container, with an Any initial state.
 */
package com.valralia.features.design.wifi

import com.valralia.core.architecture.BaseScreenModel
import com.valralia.dynamic.manager.api.NotificationManager
import com.valralia.platform.wifi.WIFIManager
import org.koin.mp.KoinPlatform

class WIFIScreenViewModel : BaseScreenModel<Any, Unit>(Any()) {
    val wifi: WIFIManager by KoinPlatform.getKoin().inject()
    val notificationManager: NotificationManager by KoinPlatform.getKoin().inject()
}
