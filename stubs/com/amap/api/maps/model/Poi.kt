// Stand-in for the AMap SDK's Poi: a point of interest of the map data, reported when tapped.
package com.amap.api.maps.model

/** A named point of interest; the host places them with `AMap.addPoi`. */
class Poi(val name: String, val coordinate: LatLng, val poiId: String)
