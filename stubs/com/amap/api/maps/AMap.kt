// Stand-in for the AMap SDK's AMap: the map's camera, settings, overlays and listeners.
package com.amap.api.maps

import android.view.MotionEvent
import android.view.ViewConfiguration
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.GroundOverlay
import com.amap.api.maps.model.GroundOverlayOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.NavigateArrow
import com.amap.api.maps.model.NavigateArrowOptions
import com.amap.api.maps.model.Poi
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.PolygonOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import kotlin.math.hypot
import kotlin.math.log2

/**
 * The map of one [MapView]. Camera updates apply at once (animateCamera too), with the zoom kept
 * within the min/max levels, and every camera-change listener hears onCameraChange then
 * onCameraChangeFinish. On the view, one finger pans and two fingers zoom while those gestures are
 * enabled; a tap goes to the marker under it, else to a point of interest within 20 dp (while map
 * text shows), else to the map-click listener.
 */
class AMap internal constructor(private val view: MapView) {
    interface OnCameraChangeListener {
        fun onCameraChange(position: CameraPosition)

        fun onCameraChangeFinish(position: CameraPosition)
    }

    fun interface OnMapLoadedListener {
        fun onMapLoaded()
    }

    fun interface OnMapClickListener {
        fun onMapClick(latLng: LatLng)
    }

    fun interface OnPOIClickListener {
        fun onPOIClick(poi: Poi)
    }

    fun interface OnMapTouchListener {
        fun onTouch(event: MotionEvent)
    }

    fun interface OnMarkerClickListener {
        fun onMarkerClick(marker: Marker): Boolean
    }

    var cameraPosition = CameraPosition(LatLng(39.90923, 116.397428), 10f, 0f, 0f)
        private set
    var minZoomLevel = 3f
        private set
    var maxZoomLevel = 20f
        private set
    val uiSettings = UiSettings()
    var mapType = MAP_TYPE_NORMAL
        private set
    var isTrafficEnabled = false
        private set
    var isBuildingsShown = true
        private set

    /** Map labels; while hidden, points of interest can't be tapped. */
    var isMapTextShown = true
        private set
    var isIndoorMapShown = false
        private set
    var myLocationStyle = MyLocationStyle()
        private set
    var isMyLocationEnabled = false
        private set

    private val overlayList = mutableListOf<Any>()
    private val pois = mutableListOf<Poi>()
    private val cameraListeners = mutableListOf<OnCameraChangeListener>()
    private val loadedListeners = mutableListOf<OnMapLoadedListener>()
    private var mapClickListener: OnMapClickListener? = null
    private var poiClickListener: OnPOIClickListener? = null
    private var touchListener: OnMapTouchListener? = null
    private var markerClickListener: OnMarkerClickListener? = null
    private var loaded = false
    private var locationSource: LocationSource? = null
    /** The stand-in draws no location dot, so the fixes need no keeping. */
    private val locationReceiver = LocationSource.OnLocationChangedListener {}

    // Gesture state of the touch sequence in progress.
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var startSpan = 0f
    private var startZoom = 0f
    private var tap = false
    private var cameraMoved = false

    // ---- camera ----

    fun getProjection() = Projection(cameraPosition, view.width, view.height)

    val projection: Projection
        @JvmName("projection") get() = getProjection()

    fun moveCamera(update: CameraUpdate) {
        setCamera(update.apply(cameraPosition, view.width, view.height), true)
    }

    /** Applied at once like [moveCamera]; there is no animation to wait for. */
    fun animateCamera(update: CameraUpdate) = moveCamera(update)

    fun setMinZoomLevel(zoom: Float) {
        minZoomLevel = zoom
        if (cameraPosition.zoom < zoom) setCamera(cameraPosition, true)
    }

    fun setMaxZoomLevel(zoom: Float) {
        maxZoomLevel = zoom
        if (cameraPosition.zoom > zoom) setCamera(cameraPosition, true)
    }

    private fun setCamera(p: CameraPosition, finish: Boolean) {
        val camera = CameraPosition(p.target, p.zoom.coerceIn(minZoomLevel, maxZoomLevel), p.tilt, p.bearing)
        cameraPosition = camera
        val listeners = cameraListeners.toList()
        listeners.forEach { it.onCameraChange(camera) }
        if (finish) listeners.forEach { it.onCameraChangeFinish(camera) }
    }

    // ---- settings ----

    fun setMapType(type: Int) {
        mapType = type
    }

    fun setTrafficEnabled(enabled: Boolean) {
        isTrafficEnabled = enabled
    }

    fun showBuildings(show: Boolean) {
        isBuildingsShown = show
    }

    fun showMapText(show: Boolean) {
        isMapTextShown = show
    }

    fun showIndoorMap(show: Boolean) {
        isIndoorMapShown = show
    }

    fun setMyLocationStyle(style: MyLocationStyle) {
        myLocationStyle = style
    }

    /** A change switches the location source: enabling activates it, disabling deactivates it. */
    fun setMyLocationEnabled(enabled: Boolean) {
        if (enabled == isMyLocationEnabled) return
        isMyLocationEnabled = enabled
        val source = locationSource ?: return
        if (enabled) source.activate(locationReceiver) else source.deactivate()
    }

    /** While my-location is enabled the old source is deactivated and the new one activated. */
    fun setLocationSource(source: LocationSource?) {
        if (isMyLocationEnabled) locationSource?.deactivate()
        locationSource = source
        if (isMyLocationEnabled) source?.activate(locationReceiver)
    }

    // ---- listeners ----

    fun addOnCameraChangeListener(listener: OnCameraChangeListener) {
        cameraListeners.add(listener)
    }

    /** Called once, when the MapView is first laid out at a non-zero size. */
    fun addOnMapLoadedListener(listener: OnMapLoadedListener) {
        loadedListeners.add(listener)
    }

    fun setOnMapClickListener(listener: OnMapClickListener?) {
        mapClickListener = listener
    }

    fun setOnPOIClickListener(listener: OnPOIClickListener?) {
        poiClickListener = listener
    }

    fun setOnMapTouchListener(listener: OnMapTouchListener?) {
        touchListener = listener
    }

    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {
        markerClickListener = listener
    }

    // ---- overlays and map data ----

    fun addMarker(options: MarkerOptions) = Marker(options, overlayList).also { overlayList.add(it) }

    fun addPolyline(options: PolylineOptions) = Polyline(options, overlayList).also { overlayList.add(it) }

    fun addPolygon(options: PolygonOptions) = Polygon(options, overlayList).also { overlayList.add(it) }

    fun addCircle(options: CircleOptions) = Circle(options, overlayList).also { overlayList.add(it) }

    fun addGroundOverlay(options: GroundOverlayOptions) =
        GroundOverlay(options, overlayList).also { overlayList.add(it) }

    fun addNavigateArrow(options: NavigateArrowOptions) =
        NavigateArrow(options, overlayList).also { overlayList.add(it) }

    /** Host side: the overlays now on the map, in the order added. */
    val overlays: List<Any>
        get() = overlayList.toList()

    /** Host side: places a point of interest in the map data, so a tap on it reaches the POI listener. */
    fun addPoi(poi: Poi) {
        pois.add(poi)
    }

    // ---- fed by MapView ----

    internal fun onLaidOut() {
        if (loaded) return
        loaded = true
        loadedListeners.toList().forEach { it.onMapLoaded() }
    }

    internal fun destroy() {
        setMyLocationEnabled(false)
        locationSource = null
        overlayList.clear()
        cameraListeners.clear()
        loadedListeners.clear()
        mapClickListener = null
        poiClickListener = null
        touchListener = null
        markerClickListener = null
    }

    internal fun onTouch(e: MotionEvent) {
        touchListener?.onTouch(e)
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = e.x
                downY = e.y
                lastX = e.x
                lastY = e.y
                tap = true
                cameraMoved = false
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                tap = false
                startSpan = span(e)
                startZoom = cameraPosition.zoom
            }
            // The remaining finger starts a fresh pan.
            MotionEvent.ACTION_POINTER_UP -> lastX = Float.NaN
            MotionEvent.ACTION_MOVE -> onMove(e)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (tap && e.actionMasked == MotionEvent.ACTION_UP) onTap(e.x, e.y)
                if (cameraMoved) {
                    cameraMoved = false
                    cameraListeners.toList().forEach { it.onCameraChangeFinish(cameraPosition) }
                }
            }
        }
    }

    private fun onMove(e: MotionEvent) {
        val c = cameraPosition
        if (e.pointerCount > 1) {
            if (uiSettings.isZoomGesturesEnabled && startSpan > 0f) {
                val zoom = startZoom + log2(span(e) / startSpan)
                moveByGesture(CameraPosition(c.target, zoom, c.tilt, c.bearing))
            }
            return
        }
        val slop = ViewConfiguration.get(view.context).scaledTouchSlop
        if (tap && hypot(e.x - downX, e.y - downY) <= slop) return
        tap = false
        if (!lastX.isNaN() && uiSettings.isScrollGesturesEnabled) {
            // Keep the point under the finger: the centre moves against the finger.
            val target = getProjection().fromScreen(
                view.width / 2.0 - (e.x - lastX),
                view.height / 2.0 - (e.y - lastY),
            )
            moveByGesture(CameraPosition(target, c.zoom, c.tilt, c.bearing))
        }
        lastX = e.x
        lastY = e.y
    }

    private fun moveByGesture(p: CameraPosition) {
        cameraMoved = true
        setCamera(p, false)
    }

    private fun span(e: MotionEvent) = hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1))

    private fun onTap(x: Float, y: Float) {
        val projection = getProjection()
        // The topmost clickable marker whose icon rectangle holds the tap: highest zIndex, then latest.
        val marker = overlayList.filterIsInstance<Marker>().filter { m ->
            val icon = m.icon ?: return@filter false
            val s = projection.toScreenLocation(m.position)
            val left = s.x - m.anchorU * icon.width
            val top = s.y - m.anchorV * icon.height
            m.isClickable && x >= left && x <= left + icon.width && y >= top && y <= top + icon.height
        }.asReversed().maxByOrNull { it.zIndex }
        if (marker != null) {
            markerClickListener?.onMarkerClick(marker)
            return
        }
        if (isMapTextShown) {
            val radius = 20 * view.resources.displayMetrics.density
            val poi = pois.firstOrNull {
                val s = projection.toScreenLocation(it.coordinate)
                hypot(s.x - x, s.y - y) <= radius
            }
            if (poi != null) {
                poiClickListener?.onPOIClick(poi)
                return
            }
        }
        mapClickListener?.onMapClick(projection.fromScreen(x.toDouble(), y.toDouble()))
    }

    companion object {
        const val MAP_TYPE_NORMAL = 1
        const val MAP_TYPE_SATELLITE = 2
    }
}
