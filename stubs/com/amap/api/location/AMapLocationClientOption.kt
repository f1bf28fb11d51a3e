// Stand-in for the AMap location SDK's AMapLocationClientOption: how a client reports.
package com.amap.api.location

/** Report settings, kept as set; the client uses [isOnceLocation] and [interval]. */
class AMapLocationClientOption {
    /** Location modes; the stand-in always asks every provider Android has. */
    enum class AMapLocationMode {
        Hight_Accuracy,
    }

    var locationMode = AMapLocationMode.Hight_Accuracy
        private set
    var isOnceLocation = false
        private set

    /** Milliseconds between reports. */
    var interval = 2000L
        private set

    /** Addresses are never looked up by the stand-in. */
    var isNeedAddress = true
        private set

    fun setLocationMode(mode: AMapLocationMode) = apply { locationMode = mode }

    fun setOnceLocation(once: Boolean) = apply { isOnceLocation = once }

    fun setInterval(millis: Long) = apply { interval = millis }

    fun setNeedAddress(need: Boolean) = apply { isNeedAddress = need }
}
