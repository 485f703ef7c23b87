/*
 * Shows a full-screen Google map in a bottom sheet where the user picks either one point or a
 * polygon, then returns the choice as a string under resultKey through hideWithResult. The
 * constructor's type title is matched to a ChooseMapSelectType, and that type decides how map taps
 * are handled and how the confirmed result is serialized. ChooseOnMapViewModel owns the selection
 * and camera. Its stateFlow drives the camera position, the drawn components and whether Confirm
 * is enabled. The location buttons only raise flags, and those flags show a permission request
 * that, once granted, asks the view model to move to the user's location.
 */
package com.valralia.features.choose_on_map

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.core.model.rememberScreenModel
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.bottomSheet.LocalBottomSheetNavigator

import com.valralia.core.architecture.PageContainer
import com.valralia.core.navigation.hideWithResult
import com.valralia.core.theme.LocalThemeIsDark
import com.valralia.designsystem.buttons.AppButton
import com.valralia.designsystem.buttons.AppTonalButton
import com.valralia.dynamic.navigation.api.models.ChooseMapSelectType
import com.valralia.dynamic.ui.components.AppToolbar
import com.valralia.platform.googlemap.GoogleMaps
import com.valralia.platform.googlemap.models.GoogleMapComponent
import com.valralia.platform.googlemap.toPointString
import com.valralia.platform.googlemap.toPolygonString
import com.valralia.platform.permission.PermissionState
import com.valralia.platform.permission.RequestPermission

import kotlinx.coroutines.launch

/**
 * type must equal the title of a ChooseMapSelectType entry, or construction fails. default is
 * handed to the view model unchanged, and resultKey names the slot that the confirmed string is
 * delivered to.
 */
class ChooseOnMapScreen(
    private val type: String,
    private val resultKey: String,
    private val default: String = ""
) : Screen {
    // Resolved selection type; an unknown title is rejected.
    private val typeValue = ChooseMapSelectType.entries.firstOrNull { it.title == type } ?: throw RuntimeException()
    @Composable
    override fun Content() {
        // rememberScreenModel ties the view model to this screen, so it survives recomposition and
        // keeps the selection while the sheet stays open.
        val viewModel = rememberScreenModel { ChooseOnMapViewModel() }
        // Each emission of stateFlow recomposes the map, the buttons and the Confirm button's
        // enabled state.
        val state by viewModel.stateFlow.collectAsState()
        val navigator = LocalBottomSheetNavigator.current

        // Two separate flags let the permission callback tell whether the plain "move" button or
        // the "move and choose" button started the request.
        var openLocation by remember { mutableStateOf(false) }
        var openLocationAndChoose by remember { mutableStateOf(false) }
        var isGrantedLocation by remember { mutableStateOf<Boolean?>(null) }

        val coroutineScope = rememberCoroutineScope()

        // RequestPermission stays composed while either flag is true. The callback clears
        // openLocation at once but clears openLocationAndChoose only inside the coroutine, after
        // reading it, so the request can stay in composition until that coroutine runs.
        if (openLocation || openLocationAndChoose) {
            RequestPermission(
                PermissionState.ACCESS_FINE_LOCATION,
                true,
                "App requires access to your location",
                "You can enable this permission in the settings",
                onStateChanged = { isGranted ->
                    isGrantedLocation = isGranted
                    openLocation = false
                    coroutineScope.launch {
                        // The flag is read before it is cleared on the next line, so the view
                        // model learns whether this request came from the "move and choose"
                        // button. The move runs only when permission was granted.
                        if (isGranted) viewModel.moveToMyLocation(openLocationAndChoose)
                        openLocationAndChoose = false
                    }
                }
            )
        }
        // Keyed on the view model, so it runs once per instance. It runs after the first
        // composition, which therefore reads state before type and default have been pushed in.
        LaunchedEffect(viewModel) {
            viewModel.type = typeValue
            viewModel.default = default
        }
        PageContainer(scrollable = false, topBar = {
            AppToolbar(
                title = typeValue.name
            )
        }, content = {
            GoogleMaps(
                modifier = Modifier.fillMaxSize(),
                cameraPosition = state.cameraPosition,
                isDark = LocalThemeIsDark.current.value,
                onMoved = {
                    viewModel.cameraPosition = it
                },
                onClick = {
                    when (typeValue) {
                        // In point mode each tap replaces the single selected coordinate.
                        ChooseMapSelectType.POINT -> {
                            viewModel.point = it
                        }

                        // In polygon mode each tap appends a vertex, so tapping three places gives
                        // three markers in tap order.
                        ChooseMapSelectType.POLYGON -> {
                            viewModel.addPoint(it)
                        }
                    }
                },
                mapComponents = state.mapComponents,
                onMapComponentClicked = {
                    when (it) {
                        is GoogleMapComponent.Marker -> {
                            // Tapping the first marker closes the polygon
                            if (state.points.isNotEmpty() && state.points.firstOrNull() == it.coordinate) {
                                viewModel.finishPolygon(it.coordinate)
                            }
                        }

                        is GoogleMapComponent.Polygon -> {

                        }
                        is GoogleMapComponent.Heat -> {

                        }
                    }
                }
            )
            GoogleMapButtons(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(bottom = 16.dp),
                type = typeValue,
                onReset = {
                    viewModel.reset()
                },
                onMoveToSelectedLocation = {
                    viewModel.moveToPoint()
                },
                onMoveToSelectedRegion = {
                    viewModel.moveToPolygon()
                },
                onMoveToCurrentLocation = {
                    openLocation = true
                },
                onMoveToCurrentLocationAndChoose = {
                    openLocationAndChoose = true
                },
                onZoomIn = {
                    viewModel.zoomIn()
                },
                onZoomOut = {
                    viewModel.zoomOut()
                }
            )
        }, sheetContent = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Cancel hides the sheet without delivering any result for resultKey.
                AppTonalButton(
                    text = "Cancel",
                    modifier = Modifier.weight(1f),
                    onClick = {
                        navigator.hide()
                    }
                )
                Spacer(modifier = Modifier.width(16.dp))
                // Confirm is gated by state.isValid(), and the string it sends depends on the
                // selection type.
                AppButton(
                    text = "Confirm",
                    modifier = Modifier.weight(1f),
                    enabled = state.isValid(),
                    onClick = {
                        when (typeValue) {
                            ChooseMapSelectType.POINT -> {
                                // A null point falls back to an empty string rather than skipping
                                // the result.
                                hideWithResult(navigator, resultKey, state.point?.toPointString() ?: "")
                            }

                            ChooseMapSelectType.POLYGON -> {
                                // The whole vertex list, in the order it was added, is serialized
                                // by toPolygonString and delivered under resultKey.
                                hideWithResult(navigator, resultKey, state.points.toPolygonString())
                            }
                        }
                    }
                )
            }
        })
    }
}
