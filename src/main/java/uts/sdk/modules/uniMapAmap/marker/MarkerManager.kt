package uts.sdk.modules.uniMapAmap.marker

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.amap.api.maps.AMap
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Marker

import io.dcloud.uts.Map

import uts.sdk.modules.uniMapAmap.ICallBack
import uts.sdk.modules.uniMapAmap.latlng.LatLngModel

/**
 * 高德 marker 管理器。
 * Keeps the shown markers by id, hands marker and callout taps on as "markertap" / "callouttap"
 * events, and keeps the callout and label overlays (children of [container]) next to their
 * markers when the camera moves or the container is laid out.
 */
class MarkerManager(
    private val aMap: AMap,
    private val context: Context,
    private val container: ViewGroup,
) {
    // Insertion order is kept, so markers are created and destroyed in a stable order.
    private val markers = LinkedHashMap<Int, AmapMarker>()
    private var markerTapCallback: ICallBack? = null
    private var calloutTapCallback: ICallBack? = null
    private var destroyed = false

    private val cameraListener = object : AMap.OnCameraChangeListener {
        override fun onCameraChange(cameraPosition: CameraPosition) {
            refreshOverlays()
        }

        override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
            refreshOverlays()
        }
    }

    // Overlay views are measured only in a layout pass, and AmapMarker skips placing a view whose
    // size is still 0. Refreshing after each layout of the container places such views without
    // waiting for a camera move.
    private val layoutListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        refreshOverlays()
    }

    init {
        aMap.setOnMarkerClickListener(object : AMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker): Boolean {
                return onMarkerTapped(marker)
            }
        })
        aMap.addOnCameraChangeListener(cameraListener)
        container.addOnLayoutChangeListener(layoutListener)
    }

    /**
     * Makes the shown set exactly [markerModels]: a shown id is updated in place, a new id is
     * created, and every shown id missing from the list is destroyed.
     */
    fun setMarkers(markerModels: List<MarkerModel>) {
        if (destroyed) return
        val keep = markerModels.map { it.id }.toSet()
        val gone = markers.keys.filter { it !in keep }
        for (id in gone) {
            markers.remove(id)?.destroy()
        }
        addMarkers(markerModels)
    }

    /**
     * Adds [markerModels] to the shown set. An id already shown is updated in place; with the same
     * id twice in the list, the later model wins.
     */
    fun addMarkers(markerModels: List<MarkerModel>) {
        if (destroyed) return
        for (model in markerModels) {
            val existing = markers[model.id]
            if (existing != null) {
                existing.updateMarkerOptions(model)
            } else {
                markers[model.id] = createMarker(model)
            }
        }
    }

    /** Destroys the markers with these ids; ids not shown are ignored. */
    fun removeMarkers(ids: List<Int>) {
        for (id in ids) {
            markers.remove(id)?.destroy()
        }
    }

    /** The callback is read at tap time, so one set later still applies. */
    fun setOnMarkerTapCallback(callback: ICallBack?) {
        markerTapCallback = callback
    }

    fun setOnCalloutTapCallback(callback: ICallBack?) {
        calloutTapCallback = callback
    }

    /** 点地图空白：隐藏所有 BYCLICK 类型的 callout */
    fun onMapTapped() {
        for (marker in markers.values) {
            marker.hideByClickCallout()
        }
    }

    /** Hands the move on to the marker; an unknown id calls back false. */
    fun translateMarker(
        markerId: Int,
        destination: LatLngModel,
        rotate: Double?,
        moveWithRotate: Boolean?,
        autoRotate: Boolean,
        duration: Double?,
        callback: ICallBack,
    ) {
        val marker = markers[markerId]
        if (marker == null) {
            callback.callback(false)
            return
        }
        marker.translateMarker(destination, rotate, moveWithRotate, autoRotate, duration, callback)
    }

    /** Hands the move on to the marker; an unknown id calls back false. */
    fun moveAlong(markerId: Int, path: List<LatLngModel>, duration: Double?, callback: ICallBack) {
        val marker = markers[markerId]
        if (marker == null) {
            callback.callback(false)
            return
        }
        marker.moveAlong(path, duration, callback)
    }

    /**
     * Destroys every marker and drops the callbacks. The camera listener cannot be taken off the
     * map, so it stays registered but finds no markers.
     */
    fun destroy() {
        destroyed = true
        container.removeOnLayoutChangeListener(layoutListener)
        for (marker in markers.values) {
            marker.destroy()
        }
        markers.clear()
        markerTapCallback = null
        calloutTapCallback = null
    }

    // ---- 私有方法 ----

    private fun createMarker(model: MarkerModel): AmapMarker {
        val marker = AmapMarker(model, aMap, context, container)
        marker.setCalloutTapHandler { markerId ->
            report("callouttap", markerId, calloutTapCallback)
        }
        return marker
    }

    /**
     * Toggles the tapped marker's BYCLICK callout and reports "markertap". Returns true, so the
     * SDK's own click handling is skipped, only for a marker this manager shows; other markers on
     * the map (such as polyline arrows) are left to the SDK.
     */
    private fun onMarkerTapped(marker: Marker): Boolean {
        val entry = markers.entries.firstOrNull { it.value.getRealMarker()?.id == marker.id }
            ?: return false
        val amapMarker = entry.value
        amapMarker.toggleByClickCallout()
        amapMarker.bringCalloutToFront()
        report("markertap", entry.key, markerTapCallback)
        return true
    }

    private fun refreshOverlays() {
        for (marker in markers.values) {
            marker.refreshOverlayPositions()
        }
    }

    /** Event data as AmapMap reads it: {type, detail: {markerId}}. */
    private fun report(type: String, markerId: Int, callback: ICallBack?) {
        if (callback == null) return
        val detail = Map<String, Any?>()
        detail["markerId"] = markerId
        val callbackData = Map<String, Any?>()
        callbackData["type"] = type
        callbackData["detail"] = detail
        callback.callback(callbackData)
    }
}
