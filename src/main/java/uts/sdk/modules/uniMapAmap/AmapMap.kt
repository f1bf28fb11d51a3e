/*
 * Connects a native view element to an AmapMapImpl. The constructor calls start, which binds the
 * implementation's Android view to the element, registers the map with the element and with its
 * parent, runs onStart and onResume, subscribes to activity callbacks for the current page route,
 * and forwards map callbacks as element events. The setter methods turn UTS values such as Number,
 * UTSArray and option objects into native types and model objects, multiply on-screen sizes by
 * display density, and pass the results to internalMap. destroy undoes start's registrations and
 * then pauses, stops and destroys the map. contextNodeId links the registration made in start to
 * its removal in destroy.
 */
package uts.sdk.modules.uniMapAmap

import android.Manifest
import io.dcloud.uniapp.extapi.getCurrentPages
import io.dcloud.uniappxv.runtime.UniNativeViewElement
import io.dcloud.uniappxv.runtime.UniNativeViewEvent
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uA
import io.dcloud.uts._uO
import io.dcloud.uts.minus
import uts.sdk.modules.uniMapAmap.circle.CircleModel
import uts.sdk.modules.uniMapAmap.control.ControlModel
import uts.sdk.modules.uniMapAmap.includepoint.IncludePointModel
import uts.sdk.modules.uniMapAmap.marker.CalloutModel
import uts.sdk.modules.uniMapAmap.marker.LabelModel
import uts.sdk.modules.uniMapAmap.marker.MarkerModel
import uts.sdk.modules.uniMapAmap.polygon.PolygonModel
import uts.sdk.modules.uniMapAmap.polygon.PolygonPointModel
import uts.sdk.modules.uniMapAmap.polyline.PolylineModel
import uts.sdk.modules.uniMapAmap.polyline.PolylinePointModel

class AmapMap {
	/**
	 * Element passed to the constructor; start reads its activity and parent element, and every
	 * map event is dispatched through it.
	 */
	public lateinit var `$element`: UniNativeViewElement;
	/**
	 * Created at construction, so start normally reuses this instance instead of making a new one.
	 */
	public var internalMap: AmapMapImpl = AmapMapImpl();
	/**
	 * Set in start and cleared in destroy, which uses it to unsubscribe from activity callbacks.
	 */
	var acvitiyLifeCycleCallback:UTSAcvitiyLifeCycleCallback?=null;
	/**
	 * Key returned by registerInternalMap in start; destroy unregisters with it and then resets it
	 * to empty.
	 */
	private var contextNodeId: String = "";
	/**
	 * Construction starts the map at once, so the element must already have an Android activity or
	 * start throws.
	 */
	constructor(element: UniNativeViewElement) {
		this.`$element` = element;
		this.start();
	}
	fun start() {

		if (this.internalMap == null) {
			this.internalMap = AmapMapImpl();
		}

		// 把内部 map 实例注册到组件节点
		val mapElement = resolveMapElement(this.`$element`)
		// The lookup may return null, in which case only this registration is skipped and the rest
		// of start still runs.
		mapElement?.setMap(this.internalMap!!)

		// Gets the native map view using the element's activity; the !! throws if the element has
		// no activity.
		val view = this.internalMap!!.getMap(this.`$element`.androidActivity!!);
		this.`$element`.bindAndroidView(view)
		// 标记 API Key 的配置情况
		setAmapKeyValid(this.internalMap!!.hasValidAPIKey())
		// 通过父节点注册 map 实例
		contextNodeId = registerInternalMap(this.`$element`.parentElement, this.internalMap!!)

		// The map is started and resumed here; destroy later runs onPause, onStop and onDestroy in
		// the reverse order.
		this.internalMap!!.onStart();
		this.internalMap!!.onResume();
		this.acvitiyLifeCycleCallback = UTSAcvitiyLifeCycleCallback(this.internalMap!!)
		val pages = getCurrentPages();
		// The last entry of the page stack is the current page; its route is passed together with
		// the lifecycle callback.
		val currentPage = pages[pages.length - 1] as UniPage;
		UTSAndroid.onActivityCallback(
			this.acvitiyLifeCycleCallback!!,
			currentPage.route
		);
		// Event hooks are installed last, after the view is bound and the map is running.
		this.registerEventCallbacks()
	}

	/**
	 * Each callback expects a map payload whose detail entry is a map; detail is wrapped in a
	 * UTSJSONObject and dispatched on the element under a fixed event name. The casts throw if the
	 * payload has another shape.
	 */
	private fun registerEventCallbacks() {
		val element = this.`$element`;
		// Map load is reported as an updated event with an empty payload; the callback data is
		// ignored.
		this.internalMap!!.setOnMapLoadedCallback { data ->
			val event = UniNativeViewEvent("updated", _uO());
			element.dispatchEvent("updated", event)
		}
		this.internalMap!!.setOnMapClickCallback(fun(data: Any?) {
			data as Map<String, Any>
			val detail = data["detail"] as Map<String, Any>;
			val event = UniNativeViewEvent("tapNative", UTSJSONObject(detail));
			element.dispatchEvent("tapNative", event);
		})
		this.internalMap!!.setOnPoiTapCallback { data ->
			data as Map<String, Any>
			val detail = data["detail"] as Map<String, Any>;
			val event = UniNativeViewEvent("poitap", UTSJSONObject(detail));
			element.dispatchEvent("poitap", event);
		}
		this.internalMap!!.setOnAnchorPointTapCallback { data ->
			data as Map<String, Any>
			val detail = data["detail"] as Map<String, Any>;
			val event = UniNativeViewEvent("anchorpointtap", UTSJSONObject(detail));
			element.dispatchEvent("anchorpointtap", event);
		}
		this.internalMap!!.setOnMarkerTapCallback { data ->
			data as Map<String, Any>
			val detail = data["detail"] as Map<String, Any>;
			val event = UniNativeViewEvent("markertap", UTSJSONObject(detail));
			element.dispatchEvent("markertap", event);
		}
		this.internalMap!!.setOnCalloutTapCallback { data ->
			data as Map<String, Any>
			val detail = data["detail"] as Map<String, Any>;
			val event = UniNativeViewEvent("callouttap", UTSJSONObject(detail));
			element.dispatchEvent("callouttap", event);
		}
		// Region changes carry type and causedBy beside detail, and both are copied into the
		// detail object. type also names the event object, but the element always dispatches it as
		// regionchange: data with type begin gives an event named begin, sent as regionchange,
		// whose detail.type is begin.
		this.internalMap!!.setOnRegionChangeCallback { data ->
			data as Map<String, Any>
			val detail = data["detail"] as Map<String, Any>;
			val detailObject = UTSJSONObject(detail);
			detailObject["type"] = data["type"]
			detailObject["causedBy"] = data["causedBy"]
			val event = UniNativeViewEvent(data["type"] as String, detailObject);
			element.dispatchEvent("regionchange", event);
		}
		this.internalMap!!.setOnControlTapCallback { data ->
			data as Map<String, Any>
			val detail = data["detail"] as Map<String, Any>;
			val event = UniNativeViewEvent("controltap", UTSJSONObject(detail));
			element.dispatchEvent("controltap", event);
		}
	}

	/**
	 * Removes the registration by contextNodeId, removes the activity callback if one is set, then
	 * pauses, stops and destroys the map before releasing this instance. A second call unregisters
	 * an empty id and skips the callback removal.
	 */
	fun destroy() {
		// 解除 map 实例注册
		unregisterInternalMap(contextNodeId)
		contextNodeId = ""
		if (this.acvitiyLifeCycleCallback != null) {
			UTSAndroid.offActivityCallback(this.acvitiyLifeCycleCallback!!)
			this.acvitiyLifeCycleCallback = null
		}
		this.internalMap!!.onPause();
		this.internalMap!!.onStop();
		this.internalMap!!.onDestroy();
		UTSAndroid.destroyInstance(this)
	}

	/**
	 * Coordinates are converted to doubles; animate defaults to true.
	 */
	fun setCenter(latitude: Number, longitude: Number,animate:Boolean = true) {
		if (this.internalMap != null) {
			this.internalMap!!.setCenter(latitude.toDouble(), longitude.toDouble(),animate);
		}
	}

	/**
	 * Scale is truncated to an integer zoom, so 15.8 becomes 15.
	 */
	fun setScale(scale: Number,animate:Boolean = true) {
		if (this.internalMap != null) {
			this.internalMap!!.setScale(scale.toInt(),animate);
		}
	}

	/**
	 * The zoom bound is truncated to an integer in the same way as setScale.
	 */
	fun setMinScale(zoom: Number) {
		this.internalMap!!.setMinScale(zoom.toInt())
	}

	fun setMaxScale(zoom: Number) {
		this.internalMap!!.setMaxScale(zoom.toInt())
	}

	/**
	 * Returns 16 only when internalMap is null; otherwise it returns the implementation's current
	 * scale.
	 */
	fun getScale(): Number {
		if (this.internalMap != null) {
			return this.internalMap!!.getScale();
		}
		return 16
	}

	fun setTheme(theme: String) {
		if (this.internalMap != null) {
			this.internalMap!!.setTheme(theme)
		}
	}
	fun setLayerStyle(id: String) {
		this.internalMap!!.setLayerStyle(id)
	}
	/**
	 * The location display changes only after fine location permission is granted, even when show
	 * is false; if the user denies the permission, nothing changes.
	 */
	fun setShowLocation(show: Boolean) {
		this.requestLocationPermission(fun() {
			if (this.internalMap != null) {
				this.internalMap!!.setShowLocation(show)
			}
		})
	}

	fun setEnableTraffic(enable: Boolean) {
		if (this.internalMap != null) {
			this.internalMap!!.setEnableTraffic(enable)
		}
	}

	fun setEnableSatellite(enable: Boolean) {
		if (this.internalMap != null) {
			this.internalMap!!.setEnableSatellite(enable)
		}
	}

	fun setEnableZoom(enable: Boolean) {
		if (this.internalMap != null) {
			this.internalMap!!.setEnableZoom(enable)
		}
	}

	fun setEnableRotate(enable: Boolean) {
		if (this.internalMap != null) {
			this.internalMap!!.setEnableRotate(enable)
		}
	}

	/**
	 * Rotation is passed as a float, so fractions are kept; animate defaults to true.
	 */
	fun setRotate(rotate: Number,animate:Boolean=true) {
		if (this.internalMap != null) {
			this.internalMap!!.setRotate(rotate.toFloat(),animate)
		}
	}

	fun setEnableScroll(enable: Boolean) {
		if (this.internalMap != null) {
			this.internalMap!!.setEnableScroll(enable)
		}
	}

	fun setShowCompass(show: Boolean) {
		if (this.internalMap != null) {
			this.internalMap!!.setShowCompass(show)
		}
	}

	fun setShowScale(show: Boolean) {
		if (this.internalMap != null) {
			this.internalMap!!.setShowScale(show)
		}
	}

	fun setEnableBuilding(enable: Boolean) {
		if (this.internalMap != null) {
			this.internalMap!!.setEnableBuilding(enable)
		}
	}

	fun setEnablePoi(enable: Boolean) {
		if (this.internalMap != null) {
			this.internalMap!!.setEnablePoi(enable)
		}
	}

	fun setEnableIndoorMap(enable: Boolean) {
		if (this.internalMap != null) {
			this.internalMap!!.setEnableIndoorMap(enable)
		}
	}

	fun setEnableOverlooking(enable: Boolean) {
		if (this.internalMap != null) {
			this.internalMap!!.setEnableOverlooking(enable)
		}
	}

	/**
	 * Skew is passed as a float; animate defaults to true.
	 */
	fun setSkew(skew: Number,animate:Boolean=true) {
		if (this.internalMap != null) {
			this.internalMap!!.setSkew(skew.toFloat(),animate)
		}
	}

	/**
	 * Zoom is truncated to Int, while skew and rotate keep their fractions as floats. The method
	 * returns without effect when internalMap is null.
	 */
	fun setCameraPosition(
		latitude: Number,
		longitude: Number,
		zoom: Number,
		skew: Number,
		rotate: Number,
		animate:Boolean,
	): Unit {
		if (this.internalMap == null) {
			return
		}
		this.internalMap!!.setCameraPosition(
			latitude.toDouble(),
			longitude.toDouble(),
			zoom.toInt(),
			skew.toFloat(),
			rotate.toFloat(),
			animate
		);
	}

	/**
	 * Runs callback synchronously when ACCESS_FINE_LOCATION is already granted. Otherwise it asks
	 * the system and runs callback from the result handler only when granted is true. The second
	 * handler is empty, so callback never runs when the user denies the permission.
	 */
	fun requestLocationPermission(callback: () -> Unit) {
		val activity = UTSAndroid.getUniActivity()!!;
		if (UTSAndroid.checkSystemPermissionGranted(
				activity,
				_uA(Manifest.permission.ACCESS_FINE_LOCATION)
			)
		) {
			callback()
			return
		} else {
			UTSAndroid.requestSystemPermission(
				activity,
				_uA(Manifest.permission.ACCESS_FINE_LOCATION),
				{ granted, _ ->
					if (granted) {
						callback()
					}
				}, { _, _ ->

				})
		}
	}
	/**
	 * Converts each AmapMarker into a MarkerModel in input order and hands the whole list to
	 * internalMap; an empty array passes an empty list.
	 */
	public fun setMarkers(markers:UTSArray<AmapMarker>):Unit{
		if (this.internalMap == null) {
			return
		}
		var markerModels : UTSArray<MarkerModel> = UTSArray();
		for(i in markers.indices){
			val marker =markers[i];
			// The id is truncated to Int, and iconPath goes through convertImageUrl.
			val markerModel = MarkerModel(
				id = marker.id.toInt(),
				latitude = marker.latitude.toDouble(),
				longitude = marker.longitude.toDouble(),
				iconPath = convertImageUrl(marker.iconPath)
			);
			markerModel.title = marker.title;
			// Rotate defaults to 0 and alpha defaults to 1 when they are absent.
			markerModel.rotate = marker.rotate?.toDouble() ?: 0.toDouble();
			markerModel.alpha = marker.alpha?.toFloat() ?: 1.0F;
			// Sizes are multiplied by display density, so a width of 30 at density 3.0 becomes
			// 90.0. Width and height stay unset when they are absent.
			val density = UTSAndroid.getAppContext()!!.resources.displayMetrics.density
			if (marker.width != null) {
				markerModel.width = marker.width!!.toDouble() * density;
			}
			if (marker.height != null) {
				markerModel.height = marker.height!!.toDouble() * density;
			}
			markerModel.ariaLabel = marker.ariaLabel;
			// The anchor defaults to x 0.5 and y 1; when the marker supplies an anchor, both
			// values are replaced together.
			val anchors = floatArrayOf(0.5F, 1F)
			if (marker.anchor != null) {
				anchors[0] = marker.anchor!!.x.toFloat();
				anchors[1] = marker.anchor!!.y.toFloat();
			}
			markerModel.anchor = anchors;
			// Callout sizes (fontSize, borderRadius, borderWidth and padding) are scaled by
			// density, and callout colors are converted to native ints. Each value is set only
			// when it is given, so the model keeps its own default otherwise.
			if (marker.callout != null) {
				val callout = marker.callout!!;
				val calloutModel = CalloutModel();
				calloutModel.content = callout.content;
				if (callout.color != null) {
					calloutModel.color = UTSAndroid.convertToNativeColor(callout.color!!, 0);
				}
				if (callout.fontSize != null) {
					calloutModel.fontSize = callout.fontSize!!.toFloat() * density;
				}
				if (callout.borderRadius != null) {
					calloutModel.borderRadius = callout.borderRadius!!.toFloat() * density;
				}
				if (callout.borderWidth != null) {
					calloutModel.borderWidth = callout.borderWidth!!.toFloat() * density;
				}
				if (callout.borderColor != null) {
					calloutModel.borderColor = UTSAndroid.convertToNativeColor(callout.borderColor!!, 0);
				}
				if (callout.bgColor != null) {
					calloutModel.bgColor = UTSAndroid.convertToNativeColor(callout.bgColor!!, 0);
				}
				if (callout.padding != null) {
					calloutModel.padding = callout.padding!!.toFloat() * density;
				}
				// display falls back to BYCLICK and textAlign falls back to left.
				calloutModel.display = callout.display ?: "BYCLICK";
				calloutModel.textAlign = callout.textAlign ?: "left"
				markerModel.callout = calloutModel;
			}
			if (marker.label != null) {
				val label = marker.label!!;
				val labelModel = LabelModel();
				labelModel.content = label.content;
				if (label.color != null) {
					labelModel.color = UTSAndroid.convertToNativeColor(label.color!!, 0);
				}
				if (label.fontSize != null) {
					labelModel.fontSize = label.fontSize!!.toFloat() * density;
				}
				// Label offsets default to 0 before scaling, so a missing x or y gives 0 pixels;
				// an x of 10 at density 2.0 gives 20.
				labelModel.x = (label.x?:0).toFloat() * density;
				labelModel.y = (label.y?:0).toFloat() * density;
				if (label.borderWidth != null) {
					labelModel.borderWidth = label.borderWidth!!.toFloat() * density;
				}
				if (label.borderColor != null) {
					labelModel.borderColor = UTSAndroid.convertToNativeColor(label.borderColor!!, 0);
				}
				if (label.bgColor != null) {
					labelModel.bgColor = UTSAndroid.convertToNativeColor(label.bgColor!!, 0);
				}
				if (label.borderRadius != null) {
					labelModel.borderRadius = label.borderRadius!!.toFloat() * density;
				}
				if (label.padding != null) {
					labelModel.padding = label.padding!!.toFloat() * density;
				}
				labelModel.textAlign = label.textAlign ?: "left"
				markerModel.label = labelModel;
			}

			markerModels.push(markerModel)
		}
		this.internalMap!!.setMarkers(markerModels)
	}

	/**
	 * Builds one PolylineModel per polyline, copies the points in order as doubles, and passes the
	 * full list to internalMap.
	 */
	fun setPolyline(polylines : UTSArray<Polyline>):Unit{
		if (this.internalMap == null) {
			return
		}
		val polylineModels: UTSArray<PolylineModel> = UTSArray();
		val density = UTSAndroid.getAppContext()!!.resources.displayMetrics.density
		for (i in polylines.indices) {
			val polyline = polylines[i];
			val polylinePoints: UTSArray<PolylinePointModel> = UTSArray();
			for (j in polyline.points.indices) {
				val point = polyline.points[j];
				val polylinePoint = PolylinePointModel(
					latitude = point.latitude.toDouble(),
					longitude = point.longitude.toDouble()
				);
				polylinePoints.push(polylinePoint);
			}
			val polylineModel = PolylineModel(
				points = polylinePoints
			);
			if (polyline.color != null) {
				polylineModel.color = UTSAndroid.convertToNativeColor(polyline.color!!, 0);
			}
			// Each color string is converted in order, so colorList holds one native color for
			// each entry of the input list.
			if(polyline.colorList!=null){
				var colorArray: UTSArray<Int> = UTSArray();
				val list = polyline.colorList;
				for (k in (list!! as UTSArray<String>).indices) {
					colorArray.push(UTSAndroid.convertToNativeColor(list[k], 0));
				}
				polylineModel.colorList = colorArray;
			}
			if (polyline.width != null) {
				polylineModel.width = polyline.width!!.toFloat() * density;
			}
			// dottedLine and arrowLine default to false.
			polylineModel.dottedLine = polyline.dottedLine ?: false;
			polylineModel.arrowLine = polyline.arrowLine ?: false;
			// An empty arrowIconPath is treated like a missing one and left unset.
			if(polyline.arrowIconPath != null &&polyline.arrowIconPath!!.length>0 ){
				polylineModel.arrowIconPath = convertImageUrl(polyline.arrowIconPath!!);
			}
			if(polyline.borderColor != null){
				polylineModel.borderColor = UTSAndroid.convertToNativeColor(polyline.borderColor!!, 0);
			}
			if(polyline.borderWidth != null){
				polylineModel.borderWidth = polyline.borderWidth!!.toFloat() * density;
			}
			polylineModels.push(polylineModel);
		}
		this.internalMap!!.setPolyline(polylineModels)
	}

	/**
	 * Follows the same pattern as setPolyline. strokeWidth is scaled by density, while zIndex is
	 * passed as a plain float without scaling.
	 */
	fun setPolygons(polygons : UTSArray<Polygon>):Unit{
		if (this.internalMap == null) {
			return
		}
		val polygonModels: UTSArray<PolygonModel> = UTSArray();
		val density = UTSAndroid.getAppContext()!!.resources.displayMetrics.density
		for (i in polygons.indices) {
			val polygon = polygons[i];
			val polygonPoints: UTSArray<PolygonPointModel> = UTSArray();
			for (j in polygon.points.indices) {
				val point = polygon.points[j];
				val polygonPoint = PolygonPointModel(
					latitude = point.latitude.toDouble(),
					longitude = point.longitude.toDouble()
				);
				polygonPoints.push(polygonPoint);
			}
			val polygonModel = PolygonModel(
				points = polygonPoints
			);
			if (polygon.strokeWidth != null) {
				polygonModel.strokeWidth = polygon.strokeWidth!!.toFloat() * density;
			}
			if (polygon.strokeColor != null) {
				polygonModel.strokeColor = UTSAndroid.convertToNativeColor(polygon.strokeColor!!, 0);
			}
			if (polygon.fillColor != null) {
				polygonModel.fillColor = UTSAndroid.convertToNativeColor(polygon.fillColor!!, 0);
			}
			if (polygon.zIndex != null) {
				polygonModel.zIndex = polygon.zIndex!!.toFloat();
			}
			polygonModels.push(polygonModel);
		}
		this.internalMap!!.setPolygons(polygonModels)
	}

	/**
	 * The circle's color becomes the stroke color. The radius is passed through as a double with
	 * no density scaling, unlike strokeWidth.
	 */
	fun setCircles(circles: UTSArray<Circle>):Unit{
		if (this.internalMap == null) {
			return
		}
		val circleModels: UTSArray<CircleModel> = UTSArray();
		val density = UTSAndroid.getAppContext()!!.resources.displayMetrics.density
		for (i in circles.indices) {
			val circle = circles[i];
			val circleModel = CircleModel(
				latitude = circle.latitude.toDouble(),
				longitude = circle.longitude.toDouble(),
				radius = circle.radius.toDouble()
			);
			if (circle.color != null) {
				circleModel.strokeColor = UTSAndroid.convertToNativeColor(circle.color!!, 0);
			}
			if (circle.fillColor != null) {
				circleModel.fillColor = UTSAndroid.convertToNativeColor(circle.fillColor!!, 0);
			}
			if (circle.strokeWidth != null) {
				circleModel.strokeWidth = circle.strokeWidth!!.toFloat() * density;
			}
			circleModels.push(circleModel);
		}
		this.internalMap!!.setCircles(circleModels)
	}

	fun setControls(controls:UTSArray<Control>):Unit{
		if (this.internalMap == null) {
			return
		}
		val controlModels: UTSArray<ControlModel> = UTSArray();
		val density = UTSAndroid.getAppContext()!!.resources.displayMetrics.density
		for (i in controls.indices) {
			val control = controls[i];
			// Each control's left, top, width and height default to 0 and are multiplied by
			// density, so a left of 12 at density 2.5 gives 30.
			val position = uts.sdk.modules.uniMapAmap.control.ControlPosition(
				(control.position.left ?: 0).toFloat() * density,
				(control.position.top ?: 0).toFloat() * density,
				(control.position.width ?: 0).toFloat() * density,
				(control.position.height ?: 0).toFloat() * density
			);
			// The control icon path is resolved with convert2AbsFullPath, not with convertImageUrl
			// as markers and polylines use.
			val controlModel = ControlModel(
				position = position,
				iconPath = UTSAndroid.convert2AbsFullPath(control.iconPath),
			);
			// The id is set only when it is present; clickable defaults to false.
			if(control.id != null){
				controlModel.id = control.id!!.toInt();
			}
			controlModel.clickable = control.clickable ?: false;
			controlModels.push(controlModel);
		}
		this.internalMap!!.setControls(controlModels)
	}
	/**
	 * Copies each point's coordinates into an IncludePointModel in order, then hands the list and
	 * the animate flag to internalMap. Here animate has no default and must be given.
	 */
	fun setIncludePoints(points : UTSArray<AmapLocationObject>,animate:Boolean):Unit{
		if (this.internalMap == null) {
			return
		}
		val includePointModels: UTSArray<IncludePointModel> = UTSArray();
		for (i in points.indices) {
			val point = points[i];
			val includePointModel = IncludePointModel(
				latitude = point.latitude.toDouble(),
				longitude = point.longitude.toDouble()
			);
			includePointModels.push(includePointModel);
		}
		this.internalMap!!.setIncludePoints(includePointModels,animate)
	}
}
