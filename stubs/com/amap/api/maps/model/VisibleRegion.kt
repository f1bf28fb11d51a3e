// Stand-in for the AMap SDK's VisibleRegion: the part of the world the map view shows.
package com.amap.api.maps.model

/** The visible area; only its bounding rectangle is kept. */
class VisibleRegion(val latLngBounds: LatLngBounds)
