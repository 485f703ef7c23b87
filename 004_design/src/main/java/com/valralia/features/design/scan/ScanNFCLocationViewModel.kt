package com.valralia.features.design.scan

import com.valralia.core.architecture.BaseScreenModel
import com.valralia.platform.locationservice.LocationManagerService
import com.valralia.platform.nfc.NFCManager
import org.koin.mp.KoinPlatform

/** ViewModel giving the scan screen access to NFC and device location. */
class ScanNFCLocationViewModel : BaseScreenModel<Any, Any>(Any()){
    /**
     * Resolved lazily from global Koin, so a missing binding fails on first access, not at
     * construction.
     */
    val nfcManager: NFCManager by KoinPlatform.getKoin().inject()
    val locationServiceManager: LocationManagerService by KoinPlatform.getKoin().inject()
}
