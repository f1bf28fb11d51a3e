// Stand-in for the AMap SDK's LocationSource: where the my-location layer gets its fixes.
package com.amap.api.maps

import android.location.Location

/** Activated when the my-location layer is enabled, deactivated when it is disabled. */
interface LocationSource {
    fun activate(listener: OnLocationChangedListener?)

    fun deactivate()

    /** The map's receiver of fixes. */
    fun interface OnLocationChangedListener {
        fun onLocationChanged(location: Location)
    }
}
