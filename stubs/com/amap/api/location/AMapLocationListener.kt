// Stand-in for the AMap location SDK's AMapLocationListener: receives a client's reports.
package com.amap.api.location

/** Receives each report of an [AMapLocationClient]. */
fun interface AMapLocationListener {
    fun onLocationChanged(location: AMapLocation?)
}
