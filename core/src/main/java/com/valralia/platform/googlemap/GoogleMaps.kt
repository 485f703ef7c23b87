package com.valralia.platform.googlemap

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.valralia.platform.googlemap.models.CameraPosition
import com.valralia.platform.googlemap.models.Coordinate
import com.valralia.platform.googlemap.models.GoogleMapComponent
import com.valralia.stubs.LatLng
import com.valralia.stubs.MapCanvas

/** "latitude,longitude" */
fun Coordinate.toPointString() = "$latitude,$longitude"

/** The points in order, each as toPointString(), joined by ";". */
fun List<Coordinate>.toPolygonString() = joinToString(";") { it.toPointString() }

/** Reads the text forms above back; a part that is no point is left out. */
fun String.toCoordinates() = split(';').mapNotNull { point ->
    point.split(',').mapNotNull { it.trim().toDoubleOrNull() }.takeIf { it.size == 2 }?.let { Coordinate(it[0], it[1]) }
}

private fun Coordinate.toLatLng() = latitude to longitude

private fun LatLng.toCoordinate() = Coordinate(first, second)

/** A map view: a tap on a marker reports the marker, any other tap its coordinate; a drag moves the camera. */
@Composable
fun GoogleMaps(
    modifier: Modifier = Modifier,
    cameraPosition: CameraPosition,
    isDark: Boolean,
    onMoved: (CameraPosition) -> Unit,
    onClick: (Coordinate) -> Unit,
    mapComponents: List<GoogleMapComponent>,
    onMapComponentClicked: (GoogleMapComponent) -> Unit,
) {
    val markers = mapComponents.filterIsInstance<GoogleMapComponent.Marker>()
    MapCanvas(
        modifier, cameraPosition.target.toLatLng(), cameraPosition.zoom, isDark,
        dots = markers.map { it.coordinate.toLatLng() },
        outlines = mapComponents.filterIsInstance<GoogleMapComponent.Polygon>().map { it.points.map { p -> p.toLatLng() } },
        onTap = { at, marker -> if (marker >= 0) onMapComponentClicked(markers[marker]) else onClick(at.toCoordinate()) },
        onDrag = { onMoved(cameraPosition.copy(target = it.toCoordinate())) },
    )
}
