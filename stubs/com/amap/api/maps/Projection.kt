// Stand-in for the AMap SDK's Projection: converts between LatLng and map-view pixels.
package com.amap.api.maps

import android.graphics.Point
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.VisibleRegion
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sinh
import kotlin.math.tan

/**
 * Web Mercator with 256-pixel tiles: the world is 256 * 2^zoom pixels wide and the camera target
 * sits at the view's centre; bearing and tilt are not taken into account. A snapshot of the camera
 * and the view's size when it was obtained. Pixels are relative to the map view's top-left.
 */
class Projection internal constructor(
    private val camera: CameraPosition,
    private val width: Int,
    private val height: Int,
) {
    private val scale = TILE * 2.0.pow(camera.zoom.toDouble())

    /** The pixel of [latLng], rounded. */
    fun toScreenLocation(latLng: LatLng): Point {
        val x = (worldX(latLng.longitude) - worldX(camera.target.longitude)) * scale + width / 2.0
        val y = (worldY(latLng.latitude) - worldY(camera.target.latitude)) * scale + height / 2.0
        return Point(x.roundToInt(), y.roundToInt())
    }

    fun fromScreenLocation(point: Point): LatLng = fromScreen(point.x.toDouble(), point.y.toDouble())

    /** The rectangle from the view's bottom-left to its top-right corner. */
    val visibleRegion: VisibleRegion
        get() = VisibleRegion(
            LatLngBounds(fromScreen(0.0, height.toDouble()), fromScreen(width.toDouble(), 0.0)),
        )

    internal fun fromScreen(x: Double, y: Double): LatLng = toLatLng(
        worldX(camera.target.longitude) + (x - width / 2.0) / scale,
        worldY(camera.target.latitude) + (y - height / 2.0) / scale,
    )

    internal companion object {
        const val TILE = 256.0
        private const val MAX_LAT = 85.0511287798

        /** Longitude to the world's x in [0, 1). */
        fun worldX(longitude: Double) = (longitude + 180) / 360

        /** Latitude to the world's y in [0, 1], north at 0. */
        fun worldY(latitude: Double): Double {
            val lat = Math.toRadians(latitude.coerceIn(-MAX_LAT, MAX_LAT))
            return 0.5 - ln(tan(PI / 4 + lat / 2)) / (2 * PI)
        }

        /** World coordinates back to a LatLng, the longitude wrapped into [-180, 180). */
        fun toLatLng(x: Double, y: Double) =
            LatLng(Math.toDegrees(atan(sinh(PI * (1 - 2 * y)))), ((x * 360) % 360 + 360) % 360 - 180)
    }
}
