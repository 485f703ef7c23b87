/*
 * Lays out the map's controls as a right-aligned column of tonal buttons that only forward clicks
 * to the caller's callbacks and keep no state of their own.
 */
package com.valralia.features.choose_on_map

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.valralia.designsystem.buttons.AppTonalButton
import com.valralia.dynamic.navigation.api.models.ChooseMapSelectType

/** The map's controls; the move to the choice fits the type. */
@Composable
fun GoogleMapButtons(
    modifier: Modifier = Modifier,
    type: ChooseMapSelectType,
    onReset: () -> Unit,
    onMoveToSelectedLocation: () -> Unit,
    onMoveToSelectedRegion: () -> Unit,
    onMoveToCurrentLocation: () -> Unit,
    onMoveToCurrentLocationAndChoose: () -> Unit,
    onZoomIn: () -> Unit,
    onZoomOut: () -> Unit,
) {
    // Items align to the end with 8 dp between them, and 16 dp keep the column off the right edge.
    Column(modifier.padding(end = 16.dp), Arrangement.spacedBy(8.dp), Alignment.End) {
        AppTonalButton("Zoom in", onClick = onZoomIn)
        AppTonalButton("Zoom out", onClick = onZoomOut)
        // Only POINT gets the point button; every other type gets the region one, so just one of
        // the two move-to-choice callbacks can be reached.
        if (type == ChooseMapSelectType.POINT) {
            AppTonalButton("Go to point", onClick = onMoveToSelectedLocation)
        } else {
            AppTonalButton("Go to region", onClick = onMoveToSelectedRegion)
        }
        AppTonalButton("My location", onClick = onMoveToCurrentLocation)
        AppTonalButton("Choose my location", onClick = onMoveToCurrentLocationAndChoose)
        AppTonalButton("Reset", onClick = onReset)
    }
}
