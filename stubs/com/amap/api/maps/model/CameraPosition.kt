// Stand-in for the AMap SDK's CameraPosition: where the map looks.
package com.amap.api.maps.model

/** A camera: centre, zoom level, tilt and bearing in degrees. */
class CameraPosition(val target: LatLng, val zoom: Float, val tilt: Float, val bearing: Float)
