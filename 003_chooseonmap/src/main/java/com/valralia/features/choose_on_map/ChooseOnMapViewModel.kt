package com.valralia.features.choose_on_map

import com.valralia.core.architecture.BaseScreenModel
import com.valralia.dynamic.navigation.api.models.ChooseMapSelectType
import com.valralia.dynamic.navigation.api.models.ChooseMapSelectType.POINT
import com.valralia.platform.googlemap.models.CameraPosition
import com.valralia.platform.googlemap.models.Coordinate
import com.valralia.platform.googlemap.models.GoogleMapComponent
import com.valralia.platform.googlemap.toCoordinates
import com.valralia.platform.locationservice.LocationManagerService
import kotlinx.coroutines.flow.update
import org.koin.mp.KoinPlatform
import kotlin.math.log2

/** The chosen point, or the polygon's vertices in tap order; a polygon is done once closed. */
data class ChooseOnMapState(
    val type: ChooseMapSelectType = POINT,
    val cameraPosition: CameraPosition = CameraPosition(Coordinate(0.0, 0.0), 2f),
    val point: Coordinate? = null,
    val points: List<Coordinate> = emptyList(),
    val closed: Boolean = false,
) {
    val mapComponents: List<GoogleMapComponent>
        get() = (listOfNotNull(point) + points).map { GoogleMapComponent.Marker(it) } +
            listOfNotNull(GoogleMapComponent.Polygon(points).takeIf { closed })

    fun isValid() = if (type == POINT) point != null else closed
}

class ChooseOnMapViewModel : BaseScreenModel<ChooseOnMapState, Unit>(ChooseOnMapState()) {
    private val location by lazy { KoinPlatform.getKoin().get<LocationManagerService>() }

    var type: ChooseMapSelectType
        get() = state.value.type
        set(value) = state.update { it.copy(type = value) }

    /** A choice to start from, in the text form that the screen hands back; the camera moves to it. */
    var default: String = ""
        set(value) {
            field = value
            val start = value.toCoordinates()
            state.update { if (it.type == POINT) it.copy(point = start.firstOrNull()) else it.copy(points = start, closed = start.size >= 3) }
            if (type == POINT) moveToPoint() else moveToPolygon()
        }

    var cameraPosition: CameraPosition
        get() = state.value.cameraPosition
        set(value) = state.update { it.copy(cameraPosition = value) }

    var point: Coordinate?
        get() = state.value.point
        set(value) = state.update { it.copy(point = value) }

    /** Adds a vertex; a closed polygon takes no more. */
    fun addPoint(coordinate: Coordinate) = state.update { if (it.closed) it else it.copy(points = it.points + coordinate) }

    /** Closes the polygon at its first vertex, once it has three. */
    fun finishPolygon(coordinate: Coordinate) =
        state.update { it.copy(closed = it.closed || it.points.size >= 3 && it.points.first() == coordinate) }

    /** Moves to where the device is; with [choose], also takes that place as the point or the next vertex. */
    fun moveToMyLocation(choose: Boolean) {
        val here = location.currentLocation() ?: return
        moveTo(here)
        if (!choose) return
        if (type == POINT) point = here else addPoint(here)
    }

    fun reset() = state.update { it.copy(point = null, points = emptyList(), closed = false) }

    fun moveToPoint() {
        point?.let(::moveTo)
    }

    /** Centres the vertices and zooms so that they fit. */
    fun moveToPolygon() {
        val points = state.value.points.ifEmpty { return }
        val lat = points.map { it.latitude }
        val lng = points.map { it.longitude }
        val span = maxOf(lat.max() - lat.min(), lng.max() - lng.min())
        val zoom = if (span > 0) log2(400 / span).toFloat().coerceIn(MIN_ZOOM, MAX_ZOOM) else cameraPosition.zoom
        cameraPosition = CameraPosition(Coordinate((lat.max() + lat.min()) / 2, (lng.max() + lng.min()) / 2), zoom)
    }

    fun zoomIn() = zoomBy(1f)

    fun zoomOut() = zoomBy(-1f)

    private fun zoomBy(step: Float) {
        cameraPosition = cameraPosition.copy(zoom = (cameraPosition.zoom + step).coerceIn(MIN_ZOOM, MAX_ZOOM))
    }

    private fun moveTo(coordinate: Coordinate) {
        cameraPosition = cameraPosition.copy(target = coordinate)
    }

    private companion object {
        const val MIN_ZOOM = 1f
        const val MAX_ZOOM = 20f
    }
}
