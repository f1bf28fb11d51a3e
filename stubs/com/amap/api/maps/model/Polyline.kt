// Stand-in for the AMap SDK's Polyline and PolylineOptions: a line on the map, kept until removed.
package com.amap.api.maps.model

/** Builder-style line settings, readable back through the properties. */
class PolylineOptions {
    val points = mutableListOf<LatLng>()
    var color = 0xFF000000.toInt()
        private set
    var width = 10f
        private set
    var zIndex = 0f
        private set
    var isDottedLine = false
        private set

    /** One colour per point, drawn when [isUseGradient] is on. */
    var colorValues: List<Int>? = null
        private set
    var isUseGradient = false
        private set

    fun addAll(latLngs: Iterable<LatLng>) = apply { points.addAll(latLngs) }

    fun color(argb: Int) = apply { color = argb }

    fun width(px: Float) = apply { width = px }

    fun zIndex(z: Float) = apply { zIndex = z }

    fun setDottedLine(dotted: Boolean) = apply { isDottedLine = dotted }

    fun colorValues(colors: List<Int>) = apply { colorValues = colors.toList() }

    fun useGradient(gradient: Boolean) = apply { isUseGradient = gradient }
}

/** A line drawn with the [options] it was added with. */
class Polyline internal constructor(val options: PolylineOptions, private val owner: MutableList<Any>) {
    fun remove() {
        owner.remove(this)
    }
}
