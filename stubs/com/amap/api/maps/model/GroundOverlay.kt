// Stand-in for the AMap SDK's GroundOverlay and GroundOverlayOptions: an image over a map rectangle.
package com.amap.api.maps.model

/** Builder-style ground overlay settings, readable back through the properties. */
class GroundOverlayOptions {
    var image: BitmapDescriptor? = null
        private set
    var bounds: LatLngBounds? = null
        private set
    var zIndex = 0f
        private set
    var isVisible = true
        private set

    /** 0 is opaque, 1 fully transparent. */
    var transparency = 0f
        private set

    fun image(descriptor: BitmapDescriptor) = apply { image = descriptor }

    fun positionFromBounds(latLngBounds: LatLngBounds) = apply { bounds = latLngBounds }

    fun zIndex(z: Float) = apply { zIndex = z }

    fun visible(value: Boolean) = apply { isVisible = value }

    fun transparency(value: Float) = apply { transparency = value }
}

/** A ground overlay drawn with the [options] it was added with; kept until removed. */
class GroundOverlay internal constructor(
    val options: GroundOverlayOptions,
    private val owner: MutableList<Any>,
) {
    fun remove() {
        owner.remove(this)
    }
}
