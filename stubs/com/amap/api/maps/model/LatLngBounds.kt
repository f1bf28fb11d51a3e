// Stand-in for the AMap SDK's LatLngBounds: a south-west/north-east rectangle and its Builder.
package com.amap.api.maps.model

/** A latitude/longitude rectangle given by its south-west and north-east corners. */
class LatLngBounds(val southwest: LatLng, val northeast: LatLng) {
    /** Grows a rectangle to hold every included point. */
    class Builder {
        private val points = mutableListOf<LatLng>()

        fun include(point: LatLng): Builder = apply { points.add(point) }

        /** Throws IllegalStateException when no point was included. */
        fun build(): LatLngBounds {
            check(points.isNotEmpty()) { "no included points" }
            return LatLngBounds(
                LatLng(points.minOf { it.latitude }, points.minOf { it.longitude }),
                LatLng(points.maxOf { it.latitude }, points.maxOf { it.longitude }),
            )
        }
    }
}
