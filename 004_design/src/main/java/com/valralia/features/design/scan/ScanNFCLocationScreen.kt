/*
 * Runs an NFC-triggered location capture screen: tapping Scan starts NFC reading, and the first
 * tag read stops NFC dispatch and starts the location service. The UI shows one of three states,
 * chosen by the service's running flow and a local scanning flag: receiving, scanning or idle.
 * While receiving, a coroutine polls the stored location count once per second.
 */
package com.valralia.features.design.scan

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import com.valralia.core.architecture.PageContainer
import com.valralia.designsystem.buttons.AppButton
import kotlinx.coroutines.delay

class ScanNFCLocationScreen : Screen {

    @Composable
    override fun Content() {
        // The screen model is remembered for the screen, so its NFC and location managers survive
        // recomposition.
        val viewModel: ScanNFCLocationViewModel = rememberScreenModel {
            ScanNFCLocationViewModel()
        }

        val locationManager = viewModel.locationServiceManager

        PageContainer(
            topBar = { Text("Scan NFC Location") }
        ) {
            // The receiving branch is checked first, so a running service wins over the local
            // scanning flag.
            val isReceiving by locationManager.isRunning().collectAsState()
            var isScanning by remember { mutableStateOf(false) }
            // This is read once on first composition and afterwards changes only through the
            // polling loop.
            var count by remember { mutableStateOf(locationManager.locations().size) }

            // Refresh the received location count once per second while the service runs
            LaunchedEffect(isReceiving) {
                // Changing the key cancels this loop and relaunches it, so when the service stops
                // the new run exits at once and the count keeps its last value.
                while (isReceiving) {
                    delay(1000)
                    count = locationManager.locations().size
                }
            }

            Column() {
                if (isReceiving) {
                    Text("Receiving...")
                    Text("Count ${count}")
                    AppButton("Stop") {
                        locationManager.stop()
                        viewModel.nfcManager.stopDispatch()
                        viewModel.nfcManager.removeNfcReadListener()
                        viewModel.nfcManager.removeNfcWriteListener()
                        // Clearing the flag returns the screen to the idle Scan button once the
                        // service has stopped.
                        isScanning = false
                    }
                } else if (isScanning) {
                    Text("Scanning...")
                    AppButton("Stop") {
                        // Same teardown as the receiving branch, even if no tag has been read and
                        // the location service never started.
                        locationManager.stop()
                        viewModel.nfcManager.stopDispatch()
                        viewModel.nfcManager.removeNfcReadListener()
                        viewModel.nfcManager.removeNfcWriteListener()
                        isScanning = false
                    }
                } else {
                    AppButton("Scan") {
                        isScanning = true
                        viewModel.nfcManager.startReading()
                        viewModel.nfcManager.setOnNfcReadListener {
                            viewModel.nfcManager.stopDispatch()
                            // Once the service reports running, the screen moves to the receiving
                            // branch.
                            locationManager.start()
                            locationManager.checkStatus()
                        }
                    }
                }
            }

        }


    }
}
