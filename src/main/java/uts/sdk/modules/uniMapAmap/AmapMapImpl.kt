/*
 * Wraps an AMap MapView behind IInternalMap. getMap builds the view, wires the camera, click, POI
 * and touch listeners, and creates the overlay managers that most setters forward to. The class
 * also acts as its own LocationSource and location listener. It caches the latest good fix in
 * fields that the anchor-point hit test and moveToLocation read. Programmatic camera setters raise
 * isSetUpdate so the next region-change end reports "update" instead of a gesture. After
 * onDestroy, mapView and the managers are null, so every forwarding call does nothing until getMap
 * runs again.
 */
package uts.sdk.modules.uniMapAmap

import android.content.Context
import android.location.Location
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.MapView
import com.amap.api.maps.MapsInitializer
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MyLocationStyle

import io.dcloud.uts.Map

import uts.sdk.modules.uniMapAmap.circle.CircleManager
import uts.sdk.modules.uniMapAmap.circle.CircleModel
import uts.sdk.modules.uniMapAmap.control.ControlManager
import uts.sdk.modules.uniMapAmap.control.ControlModel
import uts.sdk.modules.uniMapAmap.ground.GroundManager
import uts.sdk.modules.uniMapAmap.ground.GroundModel
import uts.sdk.modules.uniMapAmap.includepoint.IncludePointModel
import uts.sdk.modules.uniMapAmap.latlng.BoundsModel
import uts.sdk.modules.uniMapAmap.latlng.LatLngModel
import uts.sdk.modules.uniMapAmap.marker.MarkerManager
import uts.sdk.modules.uniMapAmap.marker.MarkerModel
import uts.sdk.modules.uniMapAmap.polygon.PolygonManager
import uts.sdk.modules.uniMapAmap.polygon.PolygonModel
import uts.sdk.modules.uniMapAmap.polyline.PolylineManager
import uts.sdk.modules.uniMapAmap.polyline.PolylineModel

/**
 * 高德地图实现
 */
class AmapMapImpl : IInternalMap, LocationSource, AMapLocationListener {

  /**
   * Null before getMap and after onDestroy; each use goes through a safe call, so setters silently
   * do nothing while it is null.
   */
  private var mapView: MapView? = null
  /**
   * The view handed back to the caller. The MapView is its only child, and MarkerManager also
   * receives it.
   */
  private var mapTouchHostLayout: MapTouchHostLayout? = null
  /**
   * The managers are created in getMap. controlManager is built whenever getMap runs; the other
   * five are built only when mapView.map is non-null.
   */
  private var markerManager: MarkerManager? = null
  private var polylineManager: PolylineManager? = null
  private var polygonManager: PolygonManager? = null
  private var groundManager: GroundManager? = null
  private var circleManager: CircleManager? = null
  private var controlManager: ControlManager? = null

  /**
   * Set through setOnMapLoadedCallback and invoked with a null payload from the map-loaded
   * listener.
   */
  private var onUpdatedCallback: ICallBack? = null
  private var onMapTapCallback: ICallBack? = null
  private var onPoiTapCallback: ICallBack? = null
  private var onAnchorPointTapCallback: ICallBack? = null
  private var onRegionChangeCallback: ICallBack? = null
  // 缩放时缓存缩放级别
  private var mZoomLevel: Float = 16f

  // 视野变化状态
  private var isChangeStart = false
  /**
   * Zoom captured at the first camera change of a movement and compared with the final zoom to
   * tell "drag" from "scale".
   */
  private var beginZoom = 0f
  /**
   * Set true by setCenter, setScale, setRotate, setSkew, setCameraPosition and setIncludePoints.
   * Cleared when a movement finishes and on touch down, so a later user gesture is not reported as
   * "update".
   */
  private var isSetUpdate = false

  override fun getMap(context: Context): View {
    // The consent calls run before the MapView and location client below are constructed, so
    // consent is already recorded when they are built.
    MapsInitializer.updatePrivacyShow(context, true, true)
    MapsInitializer.updatePrivacyAgree(context, true)
    AMapLocationClient.updatePrivacyShow(context, true, true)
    AMapLocationClient.updatePrivacyAgree(context, true)
    mapView = MapView(context)
    // Passing an empty Bundle means no saved map state is restored.
    mapView!!.onCreate(Bundle())

    mapTouchHostLayout = MapTouchHostLayout(context)
    mapTouchHostLayout!!.addView(mapView!!, FrameLayout.LayoutParams(
      FrameLayout.LayoutParams.MATCH_PARENT,
      FrameLayout.LayoutParams.MATCH_PARENT
    ))

    // 设置初始中心点和缩放级别为天安门广场
    val aMap = mapView?.map
    val centerLatLng = LatLng(39.917355, 116.397553)
    // The initial camera uses the default mZoomLevel of 16, with no tilt and no bearing.
    val cameraUpdate = CameraUpdateFactory.newCameraPosition(
      CameraPosition(centerLatLng, mZoomLevel, 0f, 0f)
    )
    aMap?.moveCamera(cameraUpdate)

    // 地图视野变化监听
    aMap?.addOnCameraChangeListener(object : AMap.OnCameraChangeListener {
      // This fires repeatedly while the camera moves. The isChangeStart guard makes only the first
      // call of a movement emit "begin", and the state is recorded even when no callback is
      // registered.
      override fun onCameraChange(cameraPosition: CameraPosition) {
        // 记录移动开始时的缩放级别
        if (!isChangeStart) {
          isChangeStart = true
          beginZoom = cameraPosition.zoom
          val callback = onRegionChangeCallback ?: return
          val callbackData = Map<String, Any?>()
          val detail = Map<String, Any?>()
          callbackData["type"] = "begin"
          callbackData["detail"] = detail
          callback.callback(callbackData)
        }
      }

      // Only a movement that emitted a start is closed here. Example: with no programmatic flag,
      // beginZoom 16 and a final zoom of 17 give "scale"; an equal zoom gives "drag".
      override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
        if (isChangeStart) {
          isChangeStart = false
          val causedBy = if (isSetUpdate) {
            "update"
          } else {
            if (cameraPosition.zoom == beginZoom) "drag" else "scale"
          }
          // The flag is cleared before the callback null check, so it never leaks into the next
          // movement even without a listener.
          isSetUpdate = false
          // 移动完成
          val callback = onRegionChangeCallback ?: return
          val callbackData = Map<String, Any?>()
          val detail = Map<String, Any?>()
          // skew is reported from the camera tilt and rotate from the camera bearing, in degrees.
          detail["skew"] = cameraPosition.tilt
          detail["rotate"] = cameraPosition.bearing
          callbackData["type"] = "end"
          callbackData["causedBy"] = causedBy
          callbackData["detail"] = detail
          callback.callback(callbackData)
        }
      }
    })
    // 地图加载完成
    aMap?.addOnMapLoadedListener {
      // May run more than once if the SDK reports loading again; each time it sends null.
      onUpdatedCallback?.callback(null)
    }

    // 初始化功能管理器
    controlManager = ControlManager(mapView!!, context)

    // Without a map object, the overlays, markers and location setup are all skipped, so their
    // setters become no-ops.
    if (aMap != null) {
      circleManager = CircleManager(aMap)
      markerManager = MarkerManager(aMap, context, mapTouchHostLayout!!)
      polylineManager = PolylineManager(aMap, context)
      polygonManager = PolygonManager(aMap)
      groundManager = GroundManager(context, aMap)
      initLocation(aMap, context)
    }

    // 设置地图点击监听
    aMap?.setOnMapClickListener { latLng ->
      markerManager?.onMapTapped()
      // The tap position is converted to pixels relative to the MapView's top-left corner.
      val projection = aMap.projection
      val screenLocation = projection.toScreenLocation(latLng)

      // A tap within the touch radius of the user's location is swallowed here, so only the touch
      // listener's anchorpointtap fires. This suppression applies only when an anchor callback is
      // registered and a fix exists.
      if (onAnchorPointTapCallback != null && hasLocation) {
        val userLocationScreen = projection.toScreenLocation(
          LatLng(currentLatitude, currentLongitude)
        )
        val density = mapView?.resources?.displayMetrics?.density ?: 1f
        // The radius is 24 dp in pixels. Example: at density 3 it is 72 px.
        val touchRadius = 24f * density

        val dx = screenLocation.x - userLocationScreen.x
        val dy = screenLocation.y - userLocationScreen.y
        // Euclidean pixel distance. Example: dx 30 and dy 40 give 50, which is within 72, so the
        // map tap is not reported.
        val distance = Math.sqrt((dx * dx + dy * dy).toDouble()).toFloat()

        if (distance <= touchRadius) {
          return@setOnMapClickListener
        }
      }

      val callback = onMapTapCallback ?: return@setOnMapClickListener
      val location = IntArray(2)
      // The view's screen origin is added to the view-relative x/y. Example: x 100 with the view
      // at (0, 200) gives screenX 100, and y 50 gives screenY 250.
      mapView?.getLocationOnScreen(location)
      val detail = Map<String, Any?>()
      detail["latitude"] = latLng.latitude
      detail["longitude"] = latLng.longitude
      detail["x"] = screenLocation.x
      detail["y"] = screenLocation.y
      detail["screenX"] = screenLocation.x + location[0]
      detail["screenY"] = screenLocation.y + location[1]
      val callbackData = Map<String, Any?>()
      callbackData["type"] = "tap"
      callbackData["detail"] = detail
      callback.callback(callbackData)
    }

    // 设置 POI 点击监听
    aMap?.setOnPOIClickListener { poi ->
      val callback = onPoiTapCallback ?: return@setOnPOIClickListener
      // The POI's own coordinate is reported, not the raw touch position.
      val poiLatLng = poi.coordinate
      val screenLocation = aMap.projection.toScreenLocation(poiLatLng)
      // 获取地图视图在屏幕中的绝对位置
      val location = IntArray(2)
      mapView?.getLocationOnScreen(location)

      val detail = Map<String, Any?>()
      detail["latitude"] = poiLatLng.latitude
      detail["longitude"] = poiLatLng.longitude
      // A null POI name becomes an empty string so the detail map always has a name entry.
      detail["name"] = poi.name ?: ""
      // 相对于地图视图的坐标
      detail["x"] = screenLocation.x
      detail["y"] = screenLocation.y
      // 相对于屏幕的坐标
      detail["screenX"] = screenLocation.x + location[0]
      detail["screenY"] = screenLocation.y + location[1]

      val callbackData = Map<String, Any?>()
      callbackData["type"] = "poitap"
      callbackData["detail"] = detail
      callback.callback(callbackData)
    }

    // 隐藏原生缩放控件
    aMap?.uiSettings?.isZoomControlsEnabled = false

    // 地图触摸监听：按下时重置更新标志，抬起时检测定位点点击
    aMap?.setOnMapTouchListener { event ->
      when (event.actionMasked) {
        // A touch down means the user is driving the camera, so a pending programmatic flag must
        // not label the coming movement.
        MotionEvent.ACTION_DOWN -> {
          // 用户主动操作地图，布局更新标志重置
          isSetUpdate = false
        }
        // The hit test uses the event's view-relative coordinates against the projected user
        // location, with the same 24 dp radius the click listener uses for suppression.
        MotionEvent.ACTION_UP -> {
          if (onAnchorPointTapCallback != null && hasLocation) {
            val projection = aMap.projection
            val userLocationScreen = projection.toScreenLocation(
              LatLng(currentLatitude, currentLongitude)
            )
            val density = mapView?.resources?.displayMetrics?.density ?: 1f
            val touchRadius = 24f * density
            val dx = event.x - userLocationScreen.x
            val dy = event.y - userLocationScreen.y
            val distance = Math.sqrt((dx * dx + dy * dy).toDouble()).toFloat()
            // On a hit, the reported coordinates are the cached user location and its projection,
            // not the touch point.
            if (distance <= touchRadius) {
              val location = IntArray(2)
              mapView?.getLocationOnScreen(location)
              val detail = Map<String, Any?>()
              detail["latitude"] = currentLatitude
              detail["longitude"] = currentLongitude
              detail["x"] = userLocationScreen.x
              detail["y"] = userLocationScreen.y
              detail["screenX"] = userLocationScreen.x + location[0]
              detail["screenY"] = userLocationScreen.y + location[1]
              val callbackData = Map<String, Any?>()
              callbackData["type"] = "anchorpointtap"
              callbackData["detail"] = detail
              onAnchorPointTapCallback?.callback(callbackData)
            }
          }
        }
      }
    }

    // The host layout is returned, not the bare MapView.
    return mapTouchHostLayout!!
  }

  /**
   * Lifecycle calls are forwarded to the MapView; onStart and onStop have nothing to forward.
   */
  override fun onResume() {
    mapView?.onResume()
  }

  override fun onPause() {
    mapView?.onPause()
  }

  override fun onStart() {
    // 高德空实现
  }

  override fun onStop() {
    // 高德空实现
  }

  /**
   * Managers are released while the MapView is still alive, and the MapView's own onDestroy runs
   * last.
   */
  override fun onDestroy() {
    markerManager?.destroy()
    markerManager = null
    polylineManager?.destroy()
    polylineManager = null
    polygonManager?.destroy()
    polygonManager = null
    groundManager?.destroy()
    groundManager = null
    circleManager?.destroy()
    circleManager = null
    controlManager?.destroy()
    controlManager = null
    // The map's location source is cleared before the location client is stopped and destroyed.
    mapView?.map?.setLocationSource(null)
    // 停止定位和释放定位客户端资源
    locationClient?.stopLocation()
    locationClient?.onDestroy()
    locationClient = null
    locationChangedListener = null
    // With hasLocation false, the anchor hit tests and moveToLocation treat the instance as having
    // no fix.
    hasLocation = false
    onUpdatedCallback = null
    onMapTapCallback = null
    onPoiTapCallback = null
    onAnchorPointTapCallback = null
    onRegionChangeCallback = null
    // 清理地图手势父容器
    mapTouchHostLayout?.removeAllViews()
    mapView?.onDestroy()
    mapView = null
    mapTouchHostLayout = null
  }

  /**
   * changeLatLng moves only the target, so zoom, tilt and bearing are kept.
   */
  override fun setCenter(latitude: Double, longitude: Double, animate: Boolean) {
    mapView?.map?.let { aMap ->
      isSetUpdate = true
      val cameraUpdate = CameraUpdateFactory.changeLatLng(LatLng(latitude, longitude))
      if (animate) {
        aMap.animateCamera(cameraUpdate)
      } else {
        aMap.moveCamera(cameraUpdate)
      }
    }
  }

  override fun setScale(zoom: Int, animate: Boolean) {
    mapView?.map?.let { aMap ->
      isSetUpdate = true
      // The requested zoom is cached in mZoomLevel, which feeds the initial camera built in
      // getMap.
      mZoomLevel = zoom.toFloat()
      val cameraUpdate = CameraUpdateFactory.zoomTo(mZoomLevel)
      if (animate) {
        aMap.animateCamera(cameraUpdate)
      } else {
        aMap.moveCamera(cameraUpdate)
      }
    }
  }

  override fun getScale(): Int {
    // Fractional zoom is truncated, so 15.7 returns 15. Without a map, 16 is returned.
    return mapView?.map?.cameraPosition?.zoom?.toInt() ?: 16
  }

  override fun setTheme(theme: String) {
    // Any theme other than "satellite" selects the normal map type.
    val layerType = if (theme == "satellite") AMap.MAP_TYPE_SATELLITE else AMap.MAP_TYPE_NORMAL
    mapView?.map?.setMapType(layerType)
  }

  override fun setMinScale(zoom: Int) {
    mapView?.map?.setMinZoomLevel(zoom.toFloat())
  }

  override fun setMaxScale(zoom: Int) {
    mapView?.map?.setMaxZoomLevel(zoom.toFloat())
  }

  override fun setLayerStyle(type: String) {
    // A numeric string is passed straight through as an AMap map type constant; a non-numeric
    // string is ignored.
    val styleId = type.toIntOrNull()
    if (styleId != null) {
      mapView?.map?.setMapType(styleId)
    }
  }

  /**
   * The style is rebuilt on each call. It shows the location dot with rotation, without
   * recentring, at a 2000 ms interval. Enabling it lets the map call activate on this location
   * source.
   */
  override fun setShowLocation(show: Boolean) {
    val aMap = mapView?.map ?: return
    val locationStyle = MyLocationStyle()
    locationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER)
    locationStyle.interval(2000)
    aMap.setMyLocationStyle(locationStyle)
    aMap.setMyLocationEnabled(show)
  }

  /**
   * These fields are written only by updateCurrentLocation. hasLocation guards every read, so the
   * initial zeros are never treated as a fix.
   */
  private var locationClient: AMapLocationClient? = null
  private var locationChangedListener: LocationSource.OnLocationChangedListener? = null
  private var currentLatitude = 0.0
  private var currentLongitude = 0.0
  private var currentBearing = 0f
  private var hasLocation = false

  /**
   * 获取当前屏幕中心经纬度
   */
  override fun getCenterLocation(): LatLngModel {
    // Without a map, (0.0, 0.0) is returned.
    val target = mapView?.map?.cameraPosition?.target
    return LatLngModel(
      target?.latitude ?: 0.0,
      target?.longitude ?: 0.0
    )
  }

  /**
   * Reads the API key entry from the manifest meta-data. Returns false when there is no map view,
   * the key is missing or empty, or the lookup throws.
   */
  override fun hasValidAPIKey(): Boolean {
    val context = mapView?.context ?: return false
    try {
      val ai = context.packageManager.getApplicationInfo(
        context.packageName,
        android.content.pm.PackageManager.GET_META_DATA
      )
      val key = ai.metaData?.getString("com.amap.api.v2.apikey")
      return !key.isNullOrEmpty()
    } catch (e: Exception) {
      return false
    }
  }

  /**
   * Sets up continuous high-accuracy fixes every 2000 ms without address lookup. If construction
   * throws, locationClient stays null and the map keeps its default location source.
   */
  private fun initLocation(aMap: AMap, context: Context) {
    try {
      val client = AMapLocationClient(context.applicationContext)
      val option = AMapLocationClientOption()
      option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
      option.setOnceLocation(false)
      option.setInterval(2000)
      option.setNeedAddress(false)
      client.setLocationOption(option)
      client.setLocationListener(this)
      locationClient = client
      aMap.setLocationSource(this)
    } catch (e: Exception) {
      // 定位初始化失败不影响地图显示
    }
  }

  /**
   * The map calls this when location display is enabled. A cached successful fix is pushed at once
   * so the dot appears before the first periodic update, and then periodic updates start.
   */
  override fun activate(listener: LocationSource.OnLocationChangedListener?) {
    locationChangedListener = listener
    try {
      val lastLocation = locationClient?.lastKnownLocation
      if (lastLocation != null && lastLocation.errorCode == 0) {
        updateCurrentLocation(lastLocation)
        locationChangedListener?.onLocationChanged(toAndroidLocation())
      }
    } catch (_: Exception) {
    }
    locationClient?.startLocation()
  }

  /**
   * Stops updates and drops the listener; the client itself is kept for a later activate.
   */
  override fun deactivate() {
    locationClient?.stopLocation()
    locationChangedListener = null
  }

  /**
   * Failed fixes (non-zero errorCode) are ignored, so the previous coordinates remain in use.
   */
  override fun onLocationChanged(location: AMapLocation?) {
    if (location != null && location.errorCode == 0) {
      updateCurrentLocation(location)
      locationChangedListener?.onLocationChanged(toAndroidLocation())
    }
  }

  private fun updateCurrentLocation(location: AMapLocation) {
    currentLatitude = location.latitude
    currentLongitude = location.longitude
    currentBearing = location.bearing
    hasLocation = true
  }

  /**
   * Only latitude, longitude and bearing are copied into the Android Location handed to the map.
   */
  private fun toAndroidLocation(): Location {
    return Location("").apply {
      latitude = currentLatitude
      longitude = currentLongitude
      bearing = currentBearing
    }
  }

  override fun setEnableTraffic(enable: Boolean) {
    mapView?.map?.setTrafficEnabled(enable)
  }

  override fun setEnableZoom(enable: Boolean) {
    mapView?.map?.uiSettings?.isZoomGesturesEnabled = enable
  }

  override fun setEnableRotate(enable: Boolean) {
    mapView?.map?.uiSettings?.isRotateGesturesEnabled = enable
  }

  /**
   * The angle is wrapped into [0, 360). Example: -90 % 360 is -90, which becomes 270; 450 becomes
   * 90. Target, zoom and tilt are kept.
   */
  override fun setRotate(rotate: Float, animate: Boolean) {
    mapView?.map?.let { aMap ->
      isSetUpdate = true
      val currentPosition = aMap.cameraPosition
      val remainder = rotate % 360f
      val normalizedRotate = if (remainder < 0f) remainder + 360f else remainder
      val cameraUpdate = CameraUpdateFactory.newCameraPosition(
        CameraPosition(
          currentPosition.target,
          currentPosition.zoom,
          currentPosition.tilt,
          normalizedRotate
        )
      )
      if (animate) {
        aMap.animateCamera(cameraUpdate)
      } else {
        aMap.moveCamera(cameraUpdate)
      }
    }
  }

  override fun setEnableScroll(enable: Boolean) {
    mapView?.map?.uiSettings?.isScrollGesturesEnabled = enable
  }

  override fun setShowCompass(show: Boolean) {
    mapView?.map?.uiSettings?.isCompassEnabled = show
  }

  override fun setShowScale(show: Boolean) {
    mapView?.map?.uiSettings?.isScaleControlsEnabled = show
  }

  override fun setEnableBuilding(enable: Boolean) {
    mapView?.map?.showBuildings(enable)
  }

  override fun setEnablePoi(enable: Boolean) {
    mapView?.map?.showMapText(enable)
  }

  override fun setEnableIndoorMap(enable: Boolean) {
    mapView?.map?.showIndoorMap(enable)
  }

  override fun setEnableOverlooking(enable: Boolean) {
    mapView?.map?.uiSettings?.isTiltGesturesEnabled = enable
  }

  override fun setSkew(skew: Float, animate: Boolean) {
    mapView?.map?.let { aMap ->
      isSetUpdate = true
      val currentPosition = aMap.cameraPosition
      // Tilt is clamped to 0 to 60 degrees. Example: 75 becomes 60 and -5 becomes 0.
      val newTilt = skew.coerceIn(0f, 60f)
      val cameraUpdate = CameraUpdateFactory.newCameraPosition(
        CameraPosition(
          currentPosition.target,
          currentPosition.zoom,
          newTilt,
          currentPosition.bearing
        )
      )
      if (animate) {
        aMap.animateCamera(cameraUpdate)
      } else {
        aMap.moveCamera(cameraUpdate)
      }
    }
  }

  /**
   * Target, zoom, tilt and bearing are replaced in one update. The zoom is cached, and rotation
   * and tilt are normalised the same way as in setRotate and setSkew.
   */
  override fun setCameraPosition(latitude: Double, longitude: Double, zoom: Int, skew: Float, rotate: Float, animate: Boolean) {
    mapView?.map?.let { aMap ->
      isSetUpdate = true
      mZoomLevel = zoom.toFloat()
      val remainder = rotate % 360f
      val normalizedRotate = if (remainder < 0f) remainder + 360f else remainder
      val newTilt = skew.coerceIn(0f, 60f)
      val center = LatLng(latitude, longitude)
      val cameraUpdate = CameraUpdateFactory.newCameraPosition(
        CameraPosition(center, mZoomLevel, newTilt, normalizedRotate)
      )
      if (animate) {
        aMap.animateCamera(cameraUpdate)
      } else {
        aMap.moveCamera(cameraUpdate)
      }
    }
  }

  override fun setEnableSatellite(enable: Boolean) {
    // Delegates to setTheme with "satellite" or "normal".
    setTheme(if (enable) "satellite" else "normal")
  }

  /**
   * The marker calls below are dropped when markerManager is null, before getMap or after
   * onDestroy.
   */
  override fun setMarkers(markerModels: List<MarkerModel>) {
    markerManager?.setMarkers(markerModels)
  }

  override fun addMarkers(markerModels: List<MarkerModel>) {
    markerManager?.addMarkers(markerModels)
  }

  override fun removeMarkers(ids: List<Int>) {
    markerManager?.removeMarkers(ids)
  }

  override fun setOnMarkerTapCallback(callback: ICallBack?) {
    markerManager?.setOnMarkerTapCallback(callback)
  }

  override fun setOnCalloutTapCallback(callback: ICallBack?) {
    markerManager?.setOnCalloutTapCallback(callback)
  }

  /**
   * Map-level callbacks live on this object rather than on a manager, so they can be set before
   * getMap; onDestroy clears them.
   */
  override fun setOnMapLoadedCallback(callback: ICallBack?) {
    onUpdatedCallback = callback
  }

  override fun setOnMapClickCallback(callback: ICallBack?) {
    onMapTapCallback = callback
  }

  override fun setOnPoiTapCallback(callback: ICallBack?) {
    onPoiTapCallback = callback
  }

  override fun setOnAnchorPointTapCallback(callback: ICallBack?) {
    onAnchorPointTapCallback = callback
  }

  override fun setOnRegionChangeCallback(callback: ICallBack?) {
    onRegionChangeCallback = callback
  }

  override fun setPolyline(polylineModels: List<PolylineModel>) {
    polylineManager?.setPolyline(polylineModels)
  }

  override fun setPolygons(polygonModels: List<PolygonModel>) {
    polygonManager?.setPolygons(polygonModels)
  }

  override fun setCircles(circleModels: List<CircleModel>) {
    circleManager?.setCircles(circleModels)
  }

  override fun setControls(controlModels: List<ControlModel>) {
    controlManager?.setControls(controlModels)
  }

  override fun setOnControlTapCallback(callback: ICallBack?) {
    controlManager?.setOnControlTapCallback(callback)
  }

  override fun setIncludePoints(points: List<IncludePointModel>, animate: Boolean) {
      // An empty list does nothing, and a single point simply centres the map at the current zoom.
      if (points.isEmpty()) return
      if (points.size == 1) {
        setCenter(points[0].latitude, points[0].longitude, animate)
        return
      }
      val builder = LatLngBounds.Builder()
      for (p in points) {
        builder.include(LatLng(p.latitude, p.longitude))
      }
      val bounds = builder.build()
      // Identical points give zero-size bounds, so the code centres on the first point instead of
      // fitting.
      if (bounds.southwest.latitude == bounds.northeast.latitude
        && bounds.southwest.longitude == bounds.northeast.longitude) {
        setCenter(points[0].latitude, points[0].longitude, animate)
        return
      }
      // 边距默认 40dp，转换为像素
      val density = mapView?.context?.resources?.displayMetrics?.density ?: 1f
      // The padding is 40 dp in pixels. Example: at density 2.75 it is 110 px on each side.
      val paddingPx = (40 * density).toInt()
      val update = CameraUpdateFactory.newLatLngBounds(bounds, paddingPx)
      mapView?.map?.let { aMap ->
        isSetUpdate = true
        if (animate) {
          aMap.animateCamera(update)
        } else {
          aMap.moveCamera(update)
        }
      }
    }

  /**
   * An explicit target wins; otherwise the cached fix is used. True is reported right after the
   * animation starts, not when it ends.
   */
  override fun moveToLocation(latLng: LatLngModel?, callback: ICallBack) {
    if (latLng != null) {
      setCenter(latLng.latitude, latLng.longitude, true)
      callback.callback(true)
      return
    }
    // With no fix yet, false is reported and the camera is not moved.
    if (!hasLocation) {
      callback.callback(false)
      return
    }
    setCenter(currentLatitude, currentLongitude, true)
    callback.callback(true)
  }

  override fun translateMarker(
    markerId: Int,
    destination: LatLngModel,
    rotate: Double?,
    moveWithRotate: Boolean?,
    autoRotate: Boolean,
    duration: Double?,
    callback: ICallBack
  ) {
    // Without a marker manager, false is reported at once; otherwise the manager completes the
    // callback.
    val manager = markerManager
    if (manager == null) {
      callback.callback(false)
      return
    }
    manager.translateMarker(markerId, destination, rotate, moveWithRotate, autoRotate, duration, callback)
  }

  override fun moveAlong(markerId: Int, path: List<LatLngModel>, duration: Double?, callback: ICallBack) {
    val manager = markerManager
    if (manager == null) {
      callback.callback(false)
      return
    }
    manager.moveAlong(markerId, path, duration, callback)
  }

  override fun addGroundOverlay(ground: GroundModel, callback: ICallBack) {
    // The ground overlay calls report false when groundManager is null; otherwise the manager
    // handles the callback.
    val manager = groundManager
    if (manager == null) {
      callback.callback(false)
      return
    }
    manager.addGroundOverlay(ground, callback)
  }

  override fun updateGroundOverlay(ground: GroundModel, callback: ICallBack) {
    val manager = groundManager
    if (manager == null) {
      callback.callback(false)
      return
    }
    manager.updateGroundOverlay(ground, callback)
  }

  override fun removeGroundOverlay(id: String, callback: ICallBack) {
    val manager = groundManager
    if (manager == null) {
      callback.callback(false)
      return
    }
    manager.removeGroundOverlay(id, callback)
  }

  /**
   * Any missing piece, such as no map, makes the corresponding corner (0.0, 0.0).
   */
  override fun getRegion(): BoundsModel {
    val map = mapView?.map
    val projection = map?.projection
    val visibleRegion = projection?.visibleRegion
    val bounds = visibleRegion?.latLngBounds
    val southwest = LatLngModel(
      bounds?.southwest?.latitude ?: 0.0,
      bounds?.southwest?.longitude ?: 0.0
    )
    val northeast = LatLngModel(
      bounds?.northeast?.latitude ?: 0.0,
      bounds?.northeast?.longitude ?: 0.0
    )
    return BoundsModel(southwest, northeast)
  }

}
