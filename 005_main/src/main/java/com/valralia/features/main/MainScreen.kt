package com.valralia.features.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.bottomSheet.LocalBottomSheetNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.valralia.core.navigation.ResultListener
import com.valralia.core.navigation.generateUniqueKey
import com.valralia.designsystem.buttons.AppButton
import com.valralia.dynamic.navigation.api.models.ChooseMapSelectType.POINT
import com.valralia.dynamic.navigation.api.models.ChooseMapSelectType.POLYGON
import com.valralia.features.choose_media.ChooseMediaScreen
import com.valralia.features.choose_on_map.ChooseOnMapScreen
import com.valralia.features.design.ble.BLEScreen
import com.valralia.features.design.scan.ScanNFCLocationScreen
import com.valralia.features.design.wifi.WIFIScreen

/** Reaches every screen and shows what the sheet screens hand back. */
class MainScreen(private val onSignOut: () -> Unit) : Screen {
    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val sheet = LocalBottomSheetNavigator.current
        val onEvent = { event: MainEvent ->
            when (event) {
                is MainEvent.NavToScreen -> when (event.screen) {
                    is ChooseMediaScreen, is ChooseOnMapScreen -> sheet.show(event.screen)
                    else -> navigator.push(event.screen)
                }
                MainEvent.SignOut -> onSignOut()
            }
        }
        val mediaKey by generateUniqueKey()
        var media by rememberSaveable { mutableStateOf("") }
        ResultListener(mediaKey) { media = it.toString() }
        val pointKey by generateUniqueKey()
        var point by rememberSaveable { mutableStateOf("") }
        ResultListener(pointKey) { point = it.toString() }
        val polygonKey by generateUniqueKey()
        var polygon by rememberSaveable { mutableStateOf("") }
        ResultListener(polygonKey) { polygon = it.toString() }

        Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            AppButton("Choose media") { onEvent(MainEvent.NavToScreen(ChooseMediaScreen(mediaKey))) }
            if (media.isNotEmpty()) Text("Media: $media")
            AppButton("Choose a point") { onEvent(MainEvent.NavToScreen(ChooseOnMapScreen(POINT.title, pointKey, point))) }
            if (point.isNotEmpty()) Text("Point: $point")
            AppButton("Choose a polygon") { onEvent(MainEvent.NavToScreen(ChooseOnMapScreen(POLYGON.title, polygonKey, polygon))) }
            if (polygon.isNotEmpty()) Text("Polygon: $polygon")
            AppButton("BLE") { onEvent(MainEvent.NavToScreen(BLEScreen())) }
            AppButton("Scan NFC location") { onEvent(MainEvent.NavToScreen(ScanNFCLocationScreen())) }
            AppButton("Wi-Fi") { onEvent(MainEvent.NavToScreen(WIFIScreen())) }
            AppButton("Sign out") { onEvent(MainEvent.SignOut) }
        }
    }
}
