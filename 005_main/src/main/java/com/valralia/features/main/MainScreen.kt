/*
 * Shows the home screen: a button per feature and, under each chooser, the last result its sheet
 * handed back. Clicks become MainEvents; the media and map choosers open in the bottom sheet, and
 * the rest are pushed onto the stack. Each chooser has its own key from rememberSheetResult, whose
 * ResultListener keeps what comes back under that key as text. The map choosers receive their last
 * result, so a reopened map starts from it.
 */
package com.valralia.features.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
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
        // Throws unless composed under a Navigator, which App provides.
        val navigator = LocalNavigator.currentOrThrow
        val sheet = LocalBottomSheetNavigator.current
        // Sheet screens are matched by type, so a new sheet screen must be added to that branch or
        // it is pushed as a page.
        val onEvent = { event: MainEvent ->
            when (event) {
                is MainEvent.NavToScreen -> when (event.screen) {
                    is ChooseMediaScreen, is ChooseOnMapScreen -> sheet.show(event.screen)
                    else -> navigator.push(event.screen)
                }
                MainEvent.SignOut -> onSignOut()
            }
        }
        // Three separate keys keep each result with its own text; as composable calls they must
        // stay unconditional and in this order so that remember finds the same keys.
        val (mediaKey, media) = rememberSheetResult()
        val (pointKey, point) = rememberSheetResult()
        val (polygonKey, polygon) = rememberSheetResult()

        Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            AppButton("Choose media") { onEvent(MainEvent.NavToScreen(ChooseMediaScreen(mediaKey))) }
            // An empty string means nothing has come back yet.
            if (media.value.isNotEmpty()) Text("Media: ${media.value}")
            // The map type is passed by its title, and the last point is the default, which is
            // empty on the first open.
            AppButton("Choose a point") { onEvent(MainEvent.NavToScreen(ChooseOnMapScreen(POINT.title, pointKey, point.value))) }
            if (point.value.isNotEmpty()) Text("Point: ${point.value}")
            AppButton("Choose a polygon") { onEvent(MainEvent.NavToScreen(ChooseOnMapScreen(POLYGON.title, polygonKey, polygon.value))) }
            if (polygon.value.isNotEmpty()) Text("Polygon: ${polygon.value}")
            AppButton("BLE") { onEvent(MainEvent.NavToScreen(BLEScreen())) }
            AppButton("Scan NFC location") { onEvent(MainEvent.NavToScreen(ScanNFCLocationScreen())) }
            AppButton("Wi-Fi") { onEvent(MainEvent.NavToScreen(WIFIScreen())) }
            AppButton("Sign out") { onEvent(MainEvent.SignOut) }
        }
    }
}

/** A key to open a sheet screen with, and the last result handed back under it. */
@Composable
private fun rememberSheetResult(): Pair<String, State<String>> {
    val key by generateUniqueKey()
    val result = rememberSaveable { mutableStateOf("") }
    // Any result is stored as its toString(), so a null result becomes the text "null".
    ResultListener(key) { result.value = it.toString() }
    return key to result
}
