// Stand-in for the AMap SDK's MapsInitializer: the privacy-consent calls made before a MapView.
package com.amap.api.maps

import android.content.Context

/** Privacy consent. The stand-in contacts no server, so consent gates nothing and is not kept. */
object MapsInitializer {
    @JvmStatic
    fun updatePrivacyShow(context: Context, isContains: Boolean, isShow: Boolean) {
    }

    @JvmStatic
    fun updatePrivacyAgree(context: Context, isAgree: Boolean) {
    }
}
