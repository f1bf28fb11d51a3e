// Stand-in for the AMap SDK's Circle and CircleOptions: a circle on the map, kept until removed.
package com.amap.api.maps.model

/** Builder-style circle settings (radius in metres), readable back through the properties. */
class CircleOptions {
    var center: LatLng? = null
        private set
    var radius = 0.0
        private set
    var strokeWidth = 10f
        private set
    var strokeColor = 0xFF000000.toInt()
        private set
    var fillColor = 0
        private set

    fun center(latLng: LatLng) = apply { center = latLng }

    fun radius(metres: Double) = apply { radius = metres }

    fun strokeWidth(px: Float) = apply { strokeWidth = px }

    fun strokeColor(argb: Int) = apply { strokeColor = argb }

    fun fillColor(argb: Int) = apply { fillColor = argb }
}

/** A circle drawn with the [options] it was added with. */
class Circle internal constructor(val options: CircleOptions, private val owner: MutableList<Any>) {
    fun remove() {
        owner.remove(this)
    }
}
