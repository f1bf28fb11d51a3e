// Stand-in for the AMap location SDK's AMapLocation: an android.location.Location with an error code.
package com.amap.api.location

import android.location.Location

/** A fix, or a failure with a non-zero [errorCode]. */
class AMapLocation : Location {
    /** 0 for a fix; 12 without the location permission, 13 when no provider has a fix. */
    var errorCode = 0

    constructor(provider: String) : super(provider)

    constructor(location: Location) : super(location)
}
