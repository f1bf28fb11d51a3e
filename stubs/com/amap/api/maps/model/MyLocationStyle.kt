// Stand-in for the AMap SDK's MyLocationStyle: how the my-location layer behaves.
package com.amap.api.maps.model

/** The my-location type and update interval, kept as set. */
class MyLocationStyle {
    var myLocationType = 4
        private set
    var interval = 1000L
        private set

    fun myLocationType(type: Int) = apply { myLocationType = type }

    fun interval(millis: Long) = apply { interval = millis }

    companion object {
        const val LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER = 5
    }
}
