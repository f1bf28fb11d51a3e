// Stand-in for the AMap SDK's BitmapDescriptor and BitmapDescriptorFactory: overlay images.
package com.amap.api.maps.model

import android.graphics.Bitmap

/** An image for markers and ground overlays; its size is the bitmap's size in pixels. */
class BitmapDescriptor internal constructor(val bitmap: Bitmap) {
    val width = bitmap.width
    val height = bitmap.height

    /** Frees the bitmap; the size stays readable. */
    fun recycle() {
        if (!bitmap.isRecycled) bitmap.recycle()
    }
}

/** Makes [BitmapDescriptor]s. */
object BitmapDescriptorFactory {
    /** A descriptor holding [bitmap] itself (not a copy). */
    @JvmStatic
    fun fromBitmap(bitmap: Bitmap): BitmapDescriptor = BitmapDescriptor(bitmap)
}
