// Stand-in for the AMap SDK's Polygon and PolygonOptions: a filled area, kept until removed.
package com.amap.api.maps.model

/** Builder-style polygon settings, readable back through the properties. */
class PolygonOptions {
    val points = mutableListOf<LatLng>()
    var strokeWidth = 10f
        private set
    var strokeColor = 0xFF000000.toInt()
        private set
    var fillColor = 0xFF000000.toInt()
        private set
    var zIndex = 0f
        private set

    fun addAll(latLngs: Iterable<LatLng>) = apply { points.addAll(latLngs) }

    fun strokeWidth(px: Float) = apply { strokeWidth = px }

    fun strokeColor(argb: Int) = apply { strokeColor = argb }

    fun fillColor(argb: Int) = apply { fillColor = argb }

    fun zIndex(z: Float) = apply { zIndex = z }
}

/** A polygon drawn with the [options] it was added with. */
class Polygon internal constructor(val options: PolygonOptions, private val owner: MutableList<Any>) {
    fun remove() {
        owner.remove(this)
    }
}
