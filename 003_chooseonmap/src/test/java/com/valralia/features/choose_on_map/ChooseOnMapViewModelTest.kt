/*
 * Tests ChooseOnMapViewModel by calling its setters and reading stateFlow: a point's validity and
 * reset, when a polygon closes, and starting from the text form of a choice.
 */
package com.valralia.features.choose_on_map

import com.valralia.dynamic.navigation.api.models.ChooseMapSelectType.POLYGON
import com.valralia.platform.googlemap.models.Coordinate
import com.valralia.platform.googlemap.models.GoogleMapComponent
import com.valralia.platform.googlemap.toCoordinates
import com.valralia.platform.googlemap.toPointString
import com.valralia.platform.googlemap.toPolygonString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ChooseOnMapViewModelTest {
    private val a = Coordinate(1.0, 2.0)
    private val b = Coordinate(3.0, 4.0)
    /**
     * c has a negative, fractional longitude, so sign and decimals show up in the text form and in
     * the centring.
     */
    private val c = Coordinate(5.0, -6.5)

    @Test
    fun pointIsValidOnceChosenAndResetClearsIt() {
        val model = ChooseOnMapViewModel()
        assertFalse(model.stateFlow.value.isValid())
        model.point = a
        assertTrue(model.stateFlow.value.isValid())
        model.reset()
        assertFalse(model.stateFlow.value.isValid())
        assertEquals(emptyList<GoogleMapComponent>(), model.stateFlow.value.mapComponents)
    }

    @Test
    fun polygonClosesAtItsFirstVertexOnceItHasThree() {
        val model = ChooseOnMapViewModel().apply { type = POLYGON }
        model.addPoint(a)
        model.addPoint(b)
        // Only two vertices so far, so tapping the first one does not close it.
        model.finishPolygon(a)
        assertFalse(model.stateFlow.value.isValid())
        model.addPoint(c)
        // b is not the first vertex, so the polygon stays open even with three.
        model.finishPolygon(b)
        assertFalse(model.stateFlow.value.isValid())
        model.finishPolygon(a)
        // The polygon is closed now, so this vertex is dropped and the points stay a, b, c.
        model.addPoint(Coordinate(9.0, 9.0))
        val state = model.stateFlow.value
        assertTrue(state.isValid())
        assertEquals(listOf(a, b, c), state.points)
        assertTrue(GoogleMapComponent.Polygon(listOf(a, b, c)) in state.mapComponents)
    }

    @Test
    fun startsFromTheTextFormItHandsBack() {
        assertEquals("1.0,2.0", a.toPointString())
        assertEquals("1.0,2.0;3.0,4.0;5.0,-6.5", listOf(a, b, c).toPolygonString())
        // Malformed entries are expected to be skipped, leaving only the one full pair.
        assertEquals(listOf(a), "x;1.0,2.0;3,".toCoordinates())

        val model = ChooseOnMapViewModel().apply { type = POLYGON }
        model.default = listOf(a, b, c).toPolygonString()
        assertTrue(model.stateFlow.value.isValid())
        // The centre is the middle of the extremes: latitudes 1 to 5 give 3, and longitudes -6.5
        // to 4 give -1.25.
        assertEquals(Coordinate(3.0, -1.25), model.cameraPosition.target)
        val point = ChooseOnMapViewModel().apply { default = "3.0,4.0" }
        assertEquals(b, point.point)
        assertEquals(b, point.cameraPosition.target)
    }
}
