// Stand-in for the AMap SDK's UiSettings: the map's control and gesture switches.
package com.amap.api.maps

/** Flags kept as set; the scroll and zoom gesture flags gate the MapView's pan and pinch. */
class UiSettings {
    var isZoomControlsEnabled = true
    var isZoomGesturesEnabled = true
    var isRotateGesturesEnabled = true
    var isScrollGesturesEnabled = true
    var isTiltGesturesEnabled = true
    var isCompassEnabled = false
    var isScaleControlsEnabled = false
}
