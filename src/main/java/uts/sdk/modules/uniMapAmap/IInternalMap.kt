/*
 * Declares the operations that any map backend must provide so that callers can drive the map
 * without knowing which backend it is. These cover creating the view, forwarding host lifecycle
 * events, moving the camera, managing overlays and markers, toggling gestures and layers, and
 * registering event callbacks. Index.kt stores implementations of this interface in its registry.
 */
package uts.sdk.modules.uniMapAmap

import android.content.Context
import android.view.View

import uts.sdk.modules.uniMapAmap.circle.CircleModel
import uts.sdk.modules.uniMapAmap.control.ControlModel
import uts.sdk.modules.uniMapAmap.ground.GroundModel
import uts.sdk.modules.uniMapAmap.includepoint.IncludePointModel
import uts.sdk.modules.uniMapAmap.latlng.BoundsModel
import uts.sdk.modules.uniMapAmap.latlng.LatLngModel
import uts.sdk.modules.uniMapAmap.marker.MarkerModel
import uts.sdk.modules.uniMapAmap.polygon.PolygonModel
import uts.sdk.modules.uniMapAmap.polyline.PolylineModel

/**
 * 内部地图类，实现对不同地图的兼容
 */
interface IInternalMap {
	fun addGroundOverlay(ground: GroundModel, callback: ICallBack);
	fun addMarkers(markerModels: List<MarkerModel>): Unit;
	fun getCenterLocation(): LatLngModel;
	/**
	 * Returns the Android View that displays the map, built from the given Context.
	 */
	fun getMap(context: Context): View;
	fun getRegion(): BoundsModel;
	fun getScale(): Int;
	fun hasValidAPIKey(): Boolean;
	/**
	 * The duration is nullable, so callers may leave the animation time to the implementation.
	 */
	fun moveAlong(markerId: Int, path: List<LatLngModel>, duration: Double?, callback: ICallBack): Unit;
	fun moveToLocation(latLng: LatLngModel?, callback: ICallBack): Unit;
	/**
	 * These lifecycle hooks mirror the host's lifecycle events, so the host must call them in step
	 * with its own.
	 */
	fun onDestroy(): Unit;
	fun onPause(): Unit;
	fun onResume(): Unit;
	fun onStart(): Unit;
	fun onStop(): Unit;
	/**
	 * Ground overlays are removed by String id, but markers are removed by Int id, because
	 * convertMarkers turns each marker id into an Int.
	 */
	fun removeGroundOverlay(id: String, callback: ICallBack);
	fun removeMarkers(ids: List<Int>): Unit;
	fun setCameraPosition(latitude: Double, longitude: Double, zoom: Int, skew: Float, rotate: Float, animate: Boolean): Unit;
	/**
	 * The default of animate = true means callers that omit it get an animated move.
	 */
	fun setCenter(latitude: Double, longitude: Double, animate: Boolean = true): Unit;
	fun setCircles(circleModels: List<CircleModel>): Unit;
	fun setControls(controlModels: List<ControlModel>): Unit;
	fun setEnableBuilding(enable: Boolean): Unit;
	fun setEnableIndoorMap(enable: Boolean): Unit;
	fun setEnableOverlooking(enable: Boolean): Unit;
	fun setEnablePoi(enable: Boolean): Unit;
	fun setEnableRotate(enable: Boolean): Unit;
	fun setEnableSatellite(enable: Boolean): Unit;
	fun setEnableScroll(enable: Boolean): Unit;
	fun setEnableTraffic(enable: Boolean): Unit;
	fun setEnableZoom(enable: Boolean): Unit;
    fun setIncludePoints(points: List<IncludePointModel>, animate: Boolean): Unit;
	fun setLayerStyle(type: String): Unit;
	fun setMarkers(markerModels: List<MarkerModel>): Unit;
	fun setMaxScale(zoom: Int): Unit;
	fun setMinScale(zoom: Int): Unit;
	/**
	 * Each event setter takes a nullable callback, so a caller can pass null.
	 */
	fun setOnAnchorPointTapCallback(callback: ICallBack?): Unit;
	fun setOnCalloutTapCallback(callback: ICallBack?): Unit;
	fun setOnControlTapCallback(callback: ICallBack?): Unit;
	fun setOnMapClickCallback(callback: ICallBack?): Unit;
	fun setOnMapLoadedCallback(callback: ICallBack?): Unit;
	fun setOnMarkerTapCallback(callback: ICallBack?): Unit;
	fun setOnPoiTapCallback(callback: ICallBack?): Unit;
	fun setOnRegionChangeCallback(callback: ICallBack?): Unit;
	fun setPolygons(polygonModels: List<PolygonModel>): Unit;
	fun setPolyline(polylineModels: List<PolylineModel>): Unit;
	fun setRotate(rotate: Float, animate: Boolean): Unit;
	/**
	 * Like setCenter, this animates unless the caller passes false.
	 */
	fun setScale(zoom: Int, animate: Boolean = true): Unit;

	fun setShowCompass(show: Boolean): Unit;
	fun setShowLocation(show: Boolean): Unit;
	fun setShowScale(show: Boolean): Unit;
	fun setSkew(skew: Float, animate: Boolean): Unit;
	fun setTheme(theme: String): Unit;
	/**
	 * Only rotate, moveWithRotate and duration are nullable here; the destination, autoRotate and
	 * the callback are required.
	 */
	fun translateMarker(markerId: Int, destination: LatLngModel, rotate: Double?, moveWithRotate: Boolean?, autoRotate: Boolean, duration: Double?, callback: ICallBack): Unit;
	fun updateGroundOverlay(ground: GroundModel, callback: ICallBack);
}
