// Stand-in for the AMap location SDK's AMapLocationClient: hands on to Android's LocationManager.
package com.amap.api.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper

/**
 * Reports the device's latest fix on the main looper: once right after [startLocation], then every
 * option interval (at least 1 s) until [stopLocation], or only once with onceLocation.
 */
class AMapLocationClient(private val context: Context) {
    private val handler = Handler(Looper.getMainLooper())
    private var option = AMapLocationClientOption()
    private var listener: AMapLocationListener? = null
    private var started = false
    private val report = object : Runnable {
        override fun run() {
            if (!started) return
            if (option.isOnceLocation) {
                started = false
            } else {
                handler.postDelayed(this, option.interval.coerceAtLeast(1000))
            }
            listener?.onLocationChanged(lastKnownLocation)
        }
    }

    /**
     * The newest last-known fix of the GPS, network and fused providers (GPS first on equal
     * times); errorCode 12 without ACCESS_FINE_LOCATION, 13 when no provider has a fix.
     */
    val lastKnownLocation: AMapLocation
        get() {
            val permission = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            if (permission != PackageManager.PERMISSION_GRANTED) return failure(12)
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            var best: Location? = null
            for (provider in PROVIDERS) {
                // A provider the device lacks throws; it simply has no fix.
                val fix = runCatching { manager?.getLastKnownLocation(provider) }.getOrNull() ?: continue
                if (best == null || fix.time > best.time) best = fix
            }
            return best?.let { AMapLocation(it) } ?: failure(13)
        }

    fun setLocationOption(option: AMapLocationClientOption) {
        this.option = option
    }

    fun setLocationListener(listener: AMapLocationListener?) {
        this.listener = listener
    }

    fun startLocation() {
        if (started) return
        started = true
        handler.post(report)
    }

    fun stopLocation() {
        started = false
        handler.removeCallbacks(report)
    }

    fun onDestroy() {
        stopLocation()
        listener = null
    }

    companion object {
        private val PROVIDERS = listOf(
            LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER,
            LocationManager.FUSED_PROVIDER,
        )

        /** Privacy consent; the stand-in contacts no server, so it is not kept. */
        @JvmStatic
        fun updatePrivacyShow(context: Context, isContains: Boolean, isShow: Boolean) {
        }

        /** Privacy consent; the stand-in contacts no server, so it is not kept. */
        @JvmStatic
        fun updatePrivacyAgree(context: Context, isAgree: Boolean) {
        }

        private fun failure(code: Int) = AMapLocation("").apply { errorCode = code }
    }
}
