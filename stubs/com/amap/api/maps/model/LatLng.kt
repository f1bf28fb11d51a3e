// Stand-in for the AMap SDK's LatLng: a latitude/longitude pair in degrees.
package com.amap.api.maps.model

/** A geographic point in degrees. */
data class LatLng(val latitude: Double, val longitude: Double)
