// Stand-in for the AMap SDK's Marker and MarkerOptions: an icon at a position, kept until removed.
package com.amap.api.maps.model

/** Builder-style marker settings; `AMap.addMarker` turns them into a [Marker]. */
class MarkerOptions {
    internal var position = LatLng(0.0, 0.0)
    internal var title: String? = null
    internal var rotateAngle = 0f
    internal var alpha = 1f
    internal var anchorU = 0.5f
    internal var anchorV = 1f
    internal var icon: BitmapDescriptor? = null
    internal var draggable = false
    internal var zIndex = 0f

    fun position(latLng: LatLng) = apply { position = latLng }

    fun title(text: String?) = apply { title = text }

    fun rotateAngle(degrees: Float) = apply { rotateAngle = degrees }

    fun alpha(value: Float) = apply { alpha = value }

    fun anchor(u: Float, v: Float) = apply { anchorU = u; anchorV = v }

    fun icon(descriptor: BitmapDescriptor) = apply { icon = descriptor }

    fun draggable(value: Boolean) = apply { draggable = value }

    fun zIndex(z: Float) = apply { zIndex = z }
}

/**
 * A marker on the map. Its icon is drawn with the anchor point ([anchorU], [anchorV], fractions of
 * the icon's size) at the position's screen point; that rectangle is what a tap hits.
 */
class Marker internal constructor(options: MarkerOptions, private val owner: MutableList<Any>) {
    /** A map-unique id such as "Marker3". */
    val id = "Marker${++nextId}"
    var position = options.position
    var title = options.title
    var alpha = options.alpha

    /** Counter-clockwise degrees, as AMap counts them. */
    var rotateAngle = options.rotateAngle
        @JvmName("assignRotateAngle") set
    var anchorU = options.anchorU
        private set
    var anchorV = options.anchorV
        private set
    var icon = options.icon
        private set
    var isClickable = true
        private set
    val zIndex = options.zIndex

    fun setRotateAngle(degrees: Float) {
        rotateAngle = degrees
    }

    fun setAnchor(u: Float, v: Float) {
        anchorU = u
        anchorV = v
    }

    fun setIcon(descriptor: BitmapDescriptor) {
        icon = descriptor
    }

    fun setClickable(clickable: Boolean) {
        isClickable = clickable
    }

    /** Takes the marker off the map. */
    fun remove() {
        owner.remove(this)
    }

    private companion object {
        var nextId = 0
    }
}
