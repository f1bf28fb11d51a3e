/*
 * Draws polylines on an AMap map from PolylineModel lists, each as a content line laid over an
 * optional wider border line and optionally followed by direction arrows. setPolyline first
 * removes everything drawn before and then builds one overlay per usable model. Every map object
 * and bitmap that an overlay owns is kept in a PolylineOverlay, so clear can remove and recycle
 * it. Arrow icons load either at once from a local file or through FrescoImageLoader, whose
 * callback may run later. That callback checks that its overlay is still listed before adding
 * markers, and a failed load draws a NavigateArrow along the path instead.
 */
package uts.sdk.modules.uniMapAmap.polyline

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.NavigateArrow
import com.amap.api.maps.model.NavigateArrowOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import java.io.File
import uts.sdk.modules.uniMapAmap.FrescoImageLoader

/**
 * 高德折线覆盖物管理器。
 * 负责 polyline 绘制、渐变色、虚线、描边和 arrowLine 箭头 marker 生命周期。
 */
class PolylineManager(
    private val aMap: AMap,
    private val context: Context
) {
    /**
     * Overlays now on the map; membership also tells a pending arrow callback whether its overlay
     * has been cleared since the load began.
     */
    private val overlays = mutableListOf<PolylineOverlay>()

    fun setPolyline(polylineModels: List<PolylineModel>) {
        clear()
        for (model in polylineModels) {
            buildOverlay(model)
        }
    }

    fun destroy() {
        clear()
    }

    // ---- 私有方法 ----

    private fun buildOverlay(model: PolylineModel) {
        // A model with fewer than two points draws nothing and adds no overlay.
        if (model.points.size < 2) {
            return
        }
        val latLngList = model.points.map {
            LatLng(it.latitude, it.longitude)
        }
        // Width defaults to 5, and negative values become 0.
        val width = (model.width ?: 5f).coerceAtLeast(0f)
        val color = model.color ?: DEFAULT_COLOR
        // A gradient is used only with at least two colours; otherwise the single colour applies.
        val gradientColors = model.colorList.takeIf {
            it != null && it.size >= 2
        }
        val dottedLine = model.dottedLine

        // The border is drawn only with a colour and a positive width, as a solid line under the
        // content (zIndex 0 vs 1) that is wider by borderWidth on each side; e.g. width 5 and
        // borderWidth 2 give 9.
        val border = if (model.borderColor != null && (model.borderWidth ?: 0f) > 0f) {
            val borderWidth = model.borderWidth!!.coerceAtLeast(0f)
            aMap.addPolyline(
                PolylineOptions().addAll(latLngList)
                    .color(model.borderColor!!)
                    .width(borderWidth * 2f + width)
                    .zIndex(0f)
                    .setDottedLine(false)
            )
        } else {
            null
        }

        val content = aMap.addPolyline(
            PolylineOptions().addAll(latLngList)
                .width(width)
                .zIndex(1f)
                .setDottedLine(dottedLine)
                .apply {
                    if (gradientColors != null) {
                        colorValues(gradientColors)
                        useGradient(true)
                    } else {
                        color(color)
                    }
                }
        )
        val overlay = PolylineOverlay(
            content = content,
            border = border
        )
        // The overlay is added before the arrow load starts, because a local file reports back
        // synchronously and the callback's contains check must find it.
        overlays.add(overlay)

        if (!model.arrowLine) {
            return
        }
        val iconPath = model.arrowIconPath
        // Arrows need both arrowLine and a non-empty icon path; without a path no arrow of any
        // kind is drawn.
        if (iconPath == null || iconPath.isEmpty()) {
            return
        }
        // If setPolyline or destroy cleared this overlay before the result arrived, the bitmap is
        // recycled and nothing is added.
        overlay.arrowHandle = loadArrowBitmap(iconPath, width) { bitmap ->
            if (!overlays.contains(overlay)) {
                bitmap?.recycle()
                return@loadArrowBitmap
            }
            // A failed load falls back to a single NavigateArrow in the line colour, added only
            // once.
            if (bitmap == null) {
                if (overlay.arrow == null) {
                    overlay.arrow = aMap.addNavigateArrow(
                        NavigateArrowOptions().addAll(latLngList)
                            .width(width)
                            .topColor(color)
                            .sideColor(color)
                            .zIndex(2f)
                            .visible(true)
                    )
                }
                return@loadArrowBitmap
            }
            val descriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
            // The bitmap and descriptor are kept so that clear can recycle them.
            overlay.arrowBitmap = bitmap
            overlay.arrowDescriptor = descriptor
            // Arrows are spaced in screen pixels by the rotated icon's height, or by the line
            // width if that is larger.
            val arrowSpacing = maxOf(bitmap.height.toFloat(), width)
            overlay.arrowMarkers.addAll(createArrowMarkers(latLngList, descriptor, arrowSpacing))
        }
    }

    private fun clear() {
        for (overlay in overlays) {
            overlay.content.remove()
            overlay.border?.remove()
            overlay.arrow?.remove()
            for (marker in overlay.arrowMarkers) {
                marker.remove()
            }
            overlay.arrowMarkers.clear()
            overlay.arrowDescriptor?.recycle()
            overlay.arrowDescriptor = null
            overlay.arrowBitmap?.let { bitmap ->
                if (!bitmap.isRecycled) {
                    bitmap.recycle()
                }
            }
            overlay.arrowBitmap = null
            // The handle of a still-pending remote load is cancelled as well.
            overlay.arrowHandle?.cancel()
            overlay.arrowHandle = null
        }
        overlays.clear()
    }

    private fun loadArrowBitmap(
        iconPath: String,
        contentWidth: Float,
        onReady: (Bitmap?) -> Unit
    ): FrescoImageLoader.LoadHandle? {
        // The target icon height is the line width in pixels, but at least 8.
        val arrowWidth = maxOf(contentWidth.toInt(), 8)
        // Local files are decoded on the spot and reported before returning, so no handle is
        // returned; a decode error gives null, which leads to the fallback arrow.
        if (File(iconPath).isFile()) {
            val raw = try {
                BitmapFactory.decodeFile(iconPath)
            } catch (_: Throwable) {
                null
            }
            onReady(scaleAndRotate(raw, arrowWidth, true))
            return null
        }
        // Other paths go through FrescoImageLoader at natural size, and a failure reports null.
        return FrescoImageLoader.loadBitmap(
            context = context,
            path = iconPath,
            width = null,
            height = null,
            onSuccess = { bitmap ->
                onReady(scaleAndRotate(bitmap, arrowWidth, true))
            },
            onFailure = {
                onReady(null)
            }
        )
    }

    /**
     * Scales source to targetHeight keeping its aspect ratio, then rotates it by -90 degrees; each
     * intermediate bitmap is recycled when a new one was created, and the source too when
     * recycleSrc is set.
     */
    private fun scaleAndRotate(source: Bitmap?, targetHeight: Int, recycleSrc: Boolean): Bitmap? {
        if (source == null || source.isRecycled || source.height <= 0) {
            return null
        }
        // Example: a 40x20 source at targetHeight 10 gives width 20; the width is at least 1.
        val targetWidth = maxOf(1, (source.width.toFloat() / source.height.toFloat() * targetHeight.toFloat()).toInt())
        val scaled = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, true)
        if (recycleSrc && scaled !== source) {
            source.recycle()
        }
        val matrix = Matrix()
        matrix.postRotate(-90f)
        val rotated = Bitmap.createBitmap(scaled, 0, 0, scaled.width, scaled.height, matrix, true)
        if (rotated !== scaled) {
            scaled.recycle()
        }
        return rotated
    }

    /**
     * Places arrows at fixed screen-pixel spacing measured with the projection current at call
     * time, so the count depends on the zoom then; at most MAX_ARROW_MARKERS are created.
     */
    private fun createArrowMarkers(points: List<LatLng>, descriptor: BitmapDescriptor, arrowSpacing: Float): List<Marker> {
        val markers = mutableListOf<Marker>()
        val spacing = if (arrowSpacing > 0f) arrowSpacing else 1f
        val projection = aMap.projection
        val screenPoints = points.map { projection.toScreenLocation(it) }
        // Remaining screen distance until the next arrow, carried across segments
        var carry = spacing
        for (index in 0 until points.size - 1) {
            if (markers.size >= MAX_ARROW_MARKERS) {
                return markers
            }
            val fromLatLng = points[index]
            val toLatLng = points[index + 1]
            val start = screenPoints[index]
            val end = screenPoints[index + 1]
            val distance = kotlin.math.hypot((end.x - start.x).toDouble(), (end.y - start.y).toDouble()).toFloat()
            val rotation = calculateBearing(fromLatLng, toLatLng)
            // A segment shorter than half the spacing gets one arrow at its midpoint and leaves
            // carry unchanged.
            if (distance < spacing / 2f) {
                markers.add(addArrowMarker(descriptor, interpolateLatLng(fromLatLng, toLatLng, 0.5f), rotation))
                continue
            }
            var offset = 0f
            // Example: spacing 10, carry 10 and distance 25 put arrows at 10 and 20, then carry
            // becomes 10 - 5 = 5, so the next segment's first arrow lands 5 px in.
            while (distance - offset >= carry) {
                offset += carry
                markers.add(addArrowMarker(descriptor, interpolateLatLng(fromLatLng, toLatLng, offset / distance), rotation))
                if (markers.size >= MAX_ARROW_MARKERS) {
                    return markers
                }
                carry = spacing
            }
            carry -= distance - offset
        }
        return markers
    }

    /**
     * rotateAngle receives 360 minus the bearing, wrapped into [0, 360); e.g. bearing 90 gives 270
     * and bearing 0 gives 0.
     */
    private fun addArrowMarker(descriptor: BitmapDescriptor, position: LatLng, bearing: Double): Marker {
        return aMap.addMarker(
            MarkerOptions().position(position)
                .icon(descriptor)
                .anchor(0.5f, 0.5f)
                .rotateAngle((360f - (bearing % 360.0).toFloat()) % 360f)
                .draggable(false)
                .zIndex(2f)
        ).apply {
            // Arrow markers ignore clicks.
            setClickable(false)
        }
    }

    /**
     * Returns the bearing in degrees clockwise from north, in [0, 360), treating the area as flat
     * with the longitude difference shrunk by the cosine of the mid-latitude; e.g. a point due
     * east gives 90.
     */
    private fun calculateBearing(start: LatLng, end: LatLng): Double {
        val midLat = (start.latitude + end.latitude) / 2.0
        val x = (end.longitude - start.longitude) * kotlin.math.cos(Math.toRadians(midLat))
        val y = end.latitude - start.latitude
        val angle = Math.toDegrees(kotlin.math.atan2(x, y))
        return if (angle < 0.0) angle + 360.0 else angle
    }

    /**
     * Linear interpolation of latitude and longitude; ratio 0 gives start and 1 gives end.
     */
    private fun interpolateLatLng(start: LatLng, end: LatLng, ratio: Float): LatLng {
        val safeRatio = ratio.toDouble()
        return LatLng(
            start.latitude + (end.latitude - start.latitude) * safeRatio,
            start.longitude + (end.longitude - start.longitude) * safeRatio
        )
    }

    // ---- 内部类 ----

    private class PolylineOverlay(
        val content: Polyline,
        val border: Polyline?
    ) {
        /**
         * Fallback arrow, drawn when the icon fails to load.
         */
        var arrow: NavigateArrow? = null
        val arrowMarkers = mutableListOf<Marker>()
        var arrowDescriptor: BitmapDescriptor? = null
        var arrowBitmap: Bitmap? = null
        /**
         * Null when the icon was a local file or no arrow was requested.
         */
        var arrowHandle: FrescoImageLoader.LoadHandle? = null
    }

    private companion object {
        /**
         * Cap on arrow markers per polyline.
         */
        const val MAX_ARROW_MARKERS = 256
        const val DEFAULT_COLOR = 0xFF2DD7FF.toInt()
    }
}
