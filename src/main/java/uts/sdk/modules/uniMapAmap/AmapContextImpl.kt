/*
 * Adapts the uni map context API onto an IInternalMap held by weak reference, turning each options
 * object into map models and reporting back through the success, fail and complete callbacks.
 * Every public method first resolves the weak reference, and if the map is gone it hands off to
 * notifyMapNotReady and stops. Coordinates and ids arrive as Number and are converted to Double or
 * Int before they reach the map. Some operations report success as soon as the map call returns,
 * while others wait for an ICallBack whose data must be exactly true to count as success. On every
 * path fail or success runs before complete, and both receive the same object.
 */
package uts.sdk.modules.uniMapAmap

import io.dcloud.uts.UTSArray
import io.dcloud.uts._uO
import java.lang.ref.WeakReference
import uts.sdk.modules.uniMapAmap.ground.GroundModel
import uts.sdk.modules.uniMapAmap.includepoint.IncludePointModel
import uts.sdk.modules.uniMapAmap.latlng.LatLngModel

/**
 * @Description 此类为uni-map-amap 的mapContext 实现内容
 */
open class AmapContextImpl : AmapContext {
    /**
     * Held weakly so this context does not keep the map alive; once the map is collected, get()
     * returns null and every call ends in notifyMapNotReady.
     */
    private var internalMap: WeakReference<IInternalMap>

    /**
     * Wraps the given map right away; no other setup is done, so the context can be used as soon
     * as it is built.
     */
    constructor(map: IInternalMap) : super() {
        this.internalMap = WeakReference(map)
    }

    /**
     * Reads the center once and answers before returning, with no callback from the map.
     */
    override fun getCenterLocation(options: MapContextGetCenterLocationOptions) {
        val internalMap = this.internalMap.get()
        if (internalMap == null) {
            this.notifyMapNotReady(options.fail, options.complete)
            return
        }
        val location = internalMap.getCenterLocation()
        // A center of (0, 0) means the center location is not available
        if (location.latitude == 0.0 && location.longitude == 0.0) {
            // Only an exact zero on both axes lands here, so a center of (0, 0.5) still succeeds;
            // fail and complete get the same failure object.
            val failObj = MapContextFailImpl(getErrcode(500001))
            options.fail?.invoke(failObj)
            options.complete?.invoke(failObj)
            return
        }
        val successObj: AmapLocationObject = AmapLocationObject(location.latitude, location.longitude)
        options.success?.invoke(successObj)
        options.complete?.invoke(successObj)
    }
    override fun moveToLocation(options: MapContextMoveToLocationOptions) {
        val internalMap = this.internalMap.get()
        if (internalMap == null) {
            this.notifyMapNotReady(options.fail, options.complete)
            return
        }
        // Coordinates must be given both or neither: latitude 30 with no longitude gives true !=
        // false and fails with 500012, while both missing passes this check.
        if ((options.latitude != null) != (options.longitude != null)) {
            val errcode = getErrcode(500012)
            val errObject: MapContextFail = MapContextFailImpl(errcode)
            options.fail?.invoke(errObject)
            options.complete?.invoke(errObject)
            return
        }
        // When both coordinates are absent the map receives a null location rather than a model.
        val location: LatLngModel? = if (options.latitude != null && options.longitude != null) LatLngModel(options.latitude!!.toDouble(), options.longitude!!.toDouble()) else null
        // The outcome is reported only from inside the callback, so success or failure fires
        // whenever the map invokes it.
        internalMap.moveToLocation(location, object : ICallBack {
            override fun callback(data: Any?) {
                // Only the Boolean true counts as success; false, null or any other value takes
                // the failure path.
                if (data == true) {
                    val errMsgObj = _uO("errMsg" to "moveToLocation:ok")
                    options.success?.invoke(errMsgObj)
                    options.complete?.invoke(errMsgObj)
                } else {
                    val errcode = getErrcode(500002)
                    val errObject: MapContextFail = MapContextFailImpl(errcode)
                    options.fail?.invoke(errObject)
                    options.complete?.invoke(errObject)
                }
            }
        })
    }
    override fun translateMarker(options: MapContextTranslateMarkerOptions) {
        val internalMap = this.internalMap.get()
        if (internalMap == null) {
            this.notifyMapNotReady(options.fail, options.complete)
            return
        }
        // The destination is converted to Double before the model is built.
        val latLng = LatLngModel(options.destination.latitude.toDouble(), options.destination.longitude.toDouble())
        // markerId is truncated to Int and autoRotate defaults to false when absent, while rotate,
        // moveWithRotate and duration are passed on as nullable values.
        internalMap.translateMarker(options.markerId.toInt(), latLng, options.rotate?.toDouble(), options.moveWithRotate, options.autoRotate ?: false, options.duration?.toDouble(), object : ICallBack {
            override fun callback(data: Any?) {
                if (data == true) {
                    val errMsgObj = _uO("errMsg" to "translateMarker:ok")
                    options.success?.invoke(errMsgObj)
                    options.complete?.invoke(errMsgObj)
                } else {
                    // moveAlong reports its failures with this same code, 500003.
                    val errcode = getErrcode(500003)
                    val errObject: MapContextFail = MapContextFailImpl(errcode)
                    options.fail?.invoke(errObject)
                    options.complete?.invoke(errObject)
                }
            }
        })
    }
    override fun includePoints(options: MapContextIncludePointsOptions) {
        val internalMap = this.internalMap.get()
        if (internalMap == null) {
            this.notifyMapNotReady(options.fail, options.complete)
            return
        }
        // Each point is copied into a new IncludePointModel; an empty points list still sends an
        // empty array to the map.
        val points: UTSArray<IncludePointModel> = UTSArray()
        for(point in options.points){
            points.push(IncludePointModel(point.latitude.toDouble(),point.longitude.toDouble()))
        }
        internalMap.setIncludePoints(points,true);
        // Success is reported right after setIncludePoints returns, without any callback from the
        // map.
        val errMsgObj = _uO("errMsg" to "includePoints:ok")
        options.success?.invoke(errMsgObj)
        options.complete?.invoke(errMsgObj)
    }
    override fun getRegion(options: MapContextGetRegionOptions) {
        val internalMap = this.internalMap.get()
        if (internalMap == null) {
            this.notifyMapNotReady(options.fail, options.complete)
            return
        }
        // The region is read synchronously, and its southwest and northeast corners are copied one
        // by one into AmapLocationObject values.
        val region = internalMap.getRegion()
        val successObj = MapContextGetRegionResult(southwest = AmapLocationObject(region.southwest.latitude, region.southwest.longitude), northeast = AmapLocationObject(region.northeast.latitude, region.northeast.longitude))
        options.success?.invoke(successObj)
        options.complete?.invoke(successObj)
    }
    override fun getScale(options: MapContextGetScaleOptions) {
        val internalMap = this.internalMap.get()
        if (internalMap == null) {
            this.notifyMapNotReady(options.fail, options.complete)
            return
        }
        // The scale is whatever getScale returns, passed through unchanged.
        val successObj = MapContextGetScaleResult(scale = internalMap.getScale());
        options.success?.invoke(successObj)
        options.complete?.invoke(successObj)
    }
    override fun addGroundOverlay(options: MapContextAddGroundOverlayOptions) {
        val internalMap = this.internalMap.get()
        if (internalMap == null) {
            this.notifyMapNotReady(options.fail, options.complete)
            return
        }
        // src goes through convertImageUrl first; absent fields default to visible false, zIndex
        // 0.0 and opacity 1.0, so an overlay added without visible set starts hidden.
        val groundOverlay = GroundModel(
            options.id,
            convertImageUrl(options.src),
            LatLngModel(options.bounds.southwest.latitude.toDouble(),  options.bounds.southwest.longitude.toDouble()),
            LatLngModel(options.bounds.northeast.latitude.toDouble(),  options.bounds.northeast.longitude.toDouble()),
            options.visible ?: false,
            options.zIndex?.toDouble() ?: 0.0,
            options.opacity?.toDouble() ?: 1.0
        )
        internalMap.addGroundOverlay(groundOverlay,object : ICallBack {
            override fun callback(data: Any?) {
                if (data == true) {
                    val errMsgObj = _uO("errMsg" to "addGroundOverlay:ok")
                    options.success?.invoke(errMsgObj)
                    options.complete?.invoke(errMsgObj)
                } else {
                    // The error text is compared exactly: only the string "network image loading
                    // failed" maps to 500006, while any other non-true value, null included, maps
                    // to 500012.
                    val errCode: Int = if (data == "network image loading failed") 500006 else 500012;
                    val errcode = getErrcode(errCode)
                    val errObject: MapContextFail = MapContextFailImpl(errcode)
                    options.fail?.invoke(errObject)
                    options.complete?.invoke(errObject)
                }
            }
        });
    }
    override fun addMarkers(options: MapContextAddMarkersOptions) {
        val internalMap = this.internalMap.get()
        if (internalMap == null) {
            this.notifyMapNotReady(options.fail, options.complete)
            return
        }
        // The markers are converted once and then either replace or extend the current set.
        val markers = convertMarkers(options.markers)
        // Only clear == true replaces all markers; false and null both append.
        if(options.clear == true){
            internalMap.setMarkers(markers)
        }
        else{
            internalMap.addMarkers(markers)
        }
        // Success is reported as soon as the map call returns.
        val errMsgObj = _uO("errMsg" to "addMarkers:ok")
        options.success?.invoke(errMsgObj)
        options.complete?.invoke(errMsgObj)
    }
    override fun moveAlong(options: MapContextMoveAlongOptions) {
        val internalMap = this.internalMap.get()
        if (internalMap == null) {
            this.notifyMapNotReady(options.fail, options.complete)
            return
        }
        // Path points are copied in order, and the marker id is truncated to Int before the call.
        val pathList: UTSArray<LatLngModel> = UTSArray();
        for (coor in options.path){
            pathList.push(LatLngModel(coor.latitude.toDouble(),coor.longitude.toDouble()))
        }
        internalMap.moveAlong(options.markerId.toInt(),pathList, options.duration?.toDouble(), object : ICallBack {
            override fun callback(data: Any?) {
                if (data == true) {
                    val errMsgObj = _uO("errMsg" to "moveAlong:ok")
                    options.success?.invoke(errMsgObj)
                    options.complete?.invoke(errMsgObj)
                } else {
                    val errcode = getErrcode(500003)
                    val errObject: MapContextFail = MapContextFailImpl(errcode)
                    options.fail?.invoke(errObject)
                    options.complete?.invoke(errObject)
                }
            }
        })
    }
    override fun removeGroundOverlay(options: MapContextRemoveGroundOverlayOptions) {
        val internalMap = this.internalMap.get()
        if (internalMap == null) {
            this.notifyMapNotReady(options.fail, options.complete)
            return
        }
        // The id is passed on as given, with no conversion.
        internalMap.removeGroundOverlay(options.id,object : ICallBack {
            override fun callback(data: Any?) {
                if (data == true) {
                    val errMsgObj = _uO("errMsg" to "removeGroundOverlay:ok")
                    options.success?.invoke(errMsgObj)
                    options.complete?.invoke(errMsgObj)
                } else {
                    val errcode = getErrcode(500005)
                    val errObject: MapContextFail = MapContextFailImpl(errcode)
                    options.fail?.invoke(errObject)
                    options.complete?.invoke(errObject)
                }
            }
        });
    }
    override fun removeMarkers(options: MapContextRemoveMarkersOptions) {
        val internalMap = this.internalMap.get()
        if (internalMap == null) {
            this.notifyMapNotReady(options.fail, options.complete)
            return
        }
        val markerIds: UTSArray<Int> = UTSArray();
        // Each Number id is truncated with toInt, so 3.7 removes marker 3.
        for (id in options.markerIds){
            markerIds.push(id.toInt())
        }
        // Success follows at once; nothing here checks that the ids existed.
        internalMap.removeMarkers(markerIds)
        val errMsgObj = _uO("errMsg" to "removeMarkers:ok")
        options.success?.invoke(errMsgObj)
        options.complete?.invoke(errMsgObj)
    }
    override fun updateGroundOverlay(options: MapContextUpdateGroundOverlayOptions) {
        val internalMap = this.internalMap.get()
        if (internalMap == null) {
            this.notifyMapNotReady(options.fail, options.complete)
            return
        }
        // Built with the same defaults as addGroundOverlay, so an update that leaves visible out
        // hides the overlay.
        val groundOverlay = GroundModel(
            options.id,
            convertImageUrl(options.src),
            LatLngModel(options.bounds.southwest.latitude.toDouble(),  options.bounds.southwest.longitude.toDouble()),
            LatLngModel(options.bounds.northeast.latitude.toDouble(),  options.bounds.northeast.longitude.toDouble()),
            options.visible ?: false,
            options.zIndex?.toDouble() ?: 0.0,
            options.opacity?.toDouble() ?: 1.0
        )
        internalMap.updateGroundOverlay(groundOverlay,object : ICallBack {
            override fun callback(data: Any?) {
                if (data == true) {
                    val errMsgObj = _uO("errMsg" to "updateGroundOverlay:ok")
                    options.success?.invoke(errMsgObj)
                    options.complete?.invoke(errMsgObj)
                } else {
                    // Same mapping as addGroundOverlay: an exact text match gives 500006, and
                    // anything else gives 500012.
                    val errCode: Int = if (data == "network image loading failed") 500006 else 500012;
                    val errcode = getErrcode(errCode)
                    val errObject: MapContextFail = MapContextFailImpl(errcode)
                    options.fail?.invoke(errObject)
                    options.complete?.invoke(errObject)
                }
            }
        });
    }
    /**
     * This is the shared early-exit path for every method once the weak reference has cleared.
     */
    private fun notifyMapNotReady(fail: ((MapContextFail) -> Unit)?, complete: ((Any) -> Unit)?) {
        // The code depends on the amapKeyValid flag: true gives 500012 and false gives 500013.
        val errCode: Int = if (amapKeyValid) 500012 else 500013;
        val errObject = MapContextFailImpl(getErrcode(errCode))
        fail?.invoke(errObject)
        complete?.invoke(errObject)
    }
}
