/*
 * Each call takes one options object and returns nothing, so answers and errors reach the page
 * only through callbacks inside those options. The tests read these callbacks as success with an
 * errMsg such as addMarkers:ok, or as fail with a numeric errCode.
 */
package uts.sdk.modules.uniMapAmap

/**
 * The map context createMapContext hands to the page's script.
 */
interface AmapContext {
    fun getCenterLocation(options: MapContextGetCenterLocationOptions)
    fun moveToLocation(options: MapContextMoveToLocationOptions)
    fun translateMarker(options: MapContextTranslateMarkerOptions)
    fun includePoints(options: MapContextIncludePointsOptions)
    fun getRegion(options: MapContextGetRegionOptions)
    fun getScale(options: MapContextGetScaleOptions)
    fun addGroundOverlay(options: MapContextAddGroundOverlayOptions)
    fun addMarkers(options: MapContextAddMarkersOptions)
    fun moveAlong(options: MapContextMoveAlongOptions)
    fun removeGroundOverlay(options: MapContextRemoveGroundOverlayOptions)
    fun removeMarkers(options: MapContextRemoveMarkersOptions)
    fun updateGroundOverlay(options: MapContextUpdateGroundOverlayOptions)
}
