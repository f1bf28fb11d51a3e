// Stand-in for the AMap SDK's CameraUpdate and CameraUpdateFactory: the camera changes the module makes.
package com.amap.api.maps

import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import kotlin.math.log2
import kotlin.math.min

/** A camera change, worked out against the current camera and the view's size when applied. */
class CameraUpdate internal constructor(
    internal val apply: (current: CameraPosition, width: Int, height: Int) -> CameraPosition,
)

/** Makes [CameraUpdate]s; the map then keeps the zoom within its limits. */
object CameraUpdateFactory {
    @JvmStatic
    fun newCameraPosition(position: CameraPosition) = CameraUpdate { _, _, _ -> position }

    /** Moves the centre, keeping zoom, tilt and bearing. */
    @JvmStatic
    fun changeLatLng(target: LatLng) =
        CameraUpdate { c, _, _ -> CameraPosition(target, c.zoom, c.tilt, c.bearing) }

    @JvmStatic
    fun zoomTo(zoom: Float) = CameraUpdate { c, _, _ -> CameraPosition(c.target, zoom, c.tilt, c.bearing) }

    /**
     * Centres on [bounds] at the largest zoom at which they fit inside the view less [padding]
     * pixels on every side. If the view leaves no room (e.g. not laid out yet) only the centre moves.
     */
    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int) = CameraUpdate { c, w, h ->
        val x1 = Projection.worldX(bounds.southwest.longitude)
        var x2 = Projection.worldX(bounds.northeast.longitude)
        if (x2 < x1) x2 += 1 // bounds crossing the 180° meridian
        val y1 = Projection.worldY(bounds.northeast.latitude)
        val y2 = Projection.worldY(bounds.southwest.latitude)
        val centre = Projection.toLatLng((x1 + x2) / 2, (y1 + y2) / 2)
        val fitW = w - 2.0 * padding
        val fitH = h - 2.0 * padding
        if (fitW <= 0 || fitH <= 0) {
            CameraPosition(centre, c.zoom, c.tilt, c.bearing)
        } else {
            // An empty span gives an infinite zoom, which the map's maximum then caps.
            val scale = min(fitW / (x2 - x1), fitH / (y2 - y1)) / Projection.TILE
            CameraPosition(centre, log2(scale).toFloat(), c.tilt, c.bearing)
        }
    }
}
