/*
 * Map value types: a coordinate, a camera target with its zoom, and the shapes the map may draw
 * over its tiles.
 */
package com.valralia.platform.googlemap.models

data class Coordinate(val latitude: Double, val longitude: Double)

data class CameraPosition(val target: Coordinate, val zoom: Float)

/** What the map draws over its tiles. */
sealed interface GoogleMapComponent {
    data class Marker(val coordinate: Coordinate) : GoogleMapComponent

    data class Polygon(val points: List<Coordinate>) : GoogleMapComponent

    data class Heat(val points: List<Coordinate>) : GoogleMapComponent
}
