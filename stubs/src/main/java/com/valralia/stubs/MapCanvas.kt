// Stand-in for the Maps SDK's map view: a plain canvas with a grid, markers as dots and polygons as outlines.
// A tap reports its coordinate (and the dot it hit, or -1); a drag reports the new centre.
package com.valralia.stubs

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import kotlin.math.floor
import kotlin.math.pow

typealias LatLng = Pair<Double, Double>

@Composable
fun MapCanvas(
    modifier: Modifier,
    center: LatLng,
    zoom: Float,
    dark: Boolean,
    dots: List<LatLng>,
    outlines: List<List<LatLng>>,
    onTap: (LatLng, Int) -> Unit,
    onDrag: (LatLng) -> Unit,
) {
    // Gestures outlive recompositions, so they read the latest values through these.
    val c by rememberUpdatedState(center)
    val z by rememberUpdatedState(zoom)
    val d by rememberUpdatedState(dots)
    val tap by rememberUpdatedState(onTap)
    val drag by rememberUpdatedState(onDrag)
    // Pixels per degree at this zoom, both ways; latitude grows upwards.
    fun scale() = 256 * 2.0.pow(z.toDouble()) / 360
    Canvas(modifier.clipToBounds().pointerInput(Unit) {
        detectTapGestures { o ->
            val hit = d.indexOfFirst { (toOffset(it, c, scale(), size.width, size.height) - o).getDistance() < 16 }
            tap((c.first - (o.y - size.height / 2) / scale()) to (c.second + (o.x - size.width / 2) / scale()), hit)
        }
    }.pointerInput(Unit) {
        detectDragGestures { _, move -> drag((c.first + move.y / scale()) to (c.second - move.x / scale())) }
    }) {
        drawRect(if (dark) Color(0xFF1D2733) else Color(0xFFE8EEF0))
        // Grid lines every `step` degrees, so that moves and zooms show.
        val line = if (dark) Color(0xFF3A4A5C) else Color(0xFFC5D0D6)
        val step = 90 / 2.0.pow(floor(z.toDouble()))
        val west = c.second - size.width / 2 / scale()
        val south = c.first - size.height / 2 / scale()
        generateSequence(floor(west / step) * step) { it + step }.takeWhile { it < west + size.width / scale() }.forEach {
            val x = ((it - west) * scale()).toFloat()
            drawLine(line, Offset(x, 0f), Offset(x, size.height))
        }
        generateSequence(floor(south / step) * step) { it + step }.takeWhile { it < south + size.height / scale() }.forEach {
            val y = size.height - ((it - south) * scale()).toFloat()
            drawLine(line, Offset(0f, y), Offset(size.width, y))
        }
        val at = { p: LatLng -> toOffset(p, center, scale(), size.width.toInt(), size.height.toInt()) }
        outlines.filter { it.isNotEmpty() }.forEach { ring ->
            val path = Path().apply { moveTo(at(ring[0]).x, at(ring[0]).y); ring.drop(1).forEach { lineTo(at(it).x, at(it).y) }; close() }
            drawPath(path, if (dark) Color(0xFF80CBC4) else Color(0xFF00796B), style = Stroke(4f))
        }
        dots.forEach { drawCircle(if (dark) Color(0xFFFF8A80) else Color(0xFFD32F2F), 10f, at(it)) }
    }
}

private fun toOffset(p: LatLng, center: LatLng, scale: Double, w: Int, h: Int) =
    Offset((w / 2 + (p.second - center.second) * scale).toFloat(), (h / 2 - (p.first - center.first) * scale).toFloat())
