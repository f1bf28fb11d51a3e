// Stand-in for the AMap SDK's NavigateArrow and NavigateArrowOptions: an arrow along a path.
package com.amap.api.maps.model

/** Builder-style navigate arrow settings, readable back through the properties. */
class NavigateArrowOptions {
    val points = mutableListOf<LatLng>()
    var width = 10f
        private set
    var topColor = 0
        private set
    var sideColor = 0
        private set
    var zIndex = 0f
        private set
    var isVisible = true
        private set

    fun addAll(latLngs: Iterable<LatLng>) = apply { points.addAll(latLngs) }

    fun width(px: Float) = apply { width = px }

    fun topColor(argb: Int) = apply { topColor = argb }

    fun sideColor(argb: Int) = apply { sideColor = argb }

    fun zIndex(z: Float) = apply { zIndex = z }

    fun visible(value: Boolean) = apply { isVisible = value }
}

/** A navigate arrow drawn with the [options] it was added with; kept until removed. */
class NavigateArrow internal constructor(
    val options: NavigateArrowOptions,
    private val owner: MutableList<Any>,
) {
    fun remove() {
        owner.remove(this)
    }
}
