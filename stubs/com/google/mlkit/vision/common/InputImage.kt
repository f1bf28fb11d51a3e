// Stand-in for ML Kit's InputImage: the bitmap handed to a scanner.
package com.google.mlkit.vision.common

import android.graphics.Bitmap

/** An image to scan. */
class InputImage private constructor(internal val bitmap: Bitmap) {
    companion object {
        /** Wraps [bitmap]; a QR code reads the same at any quarter turn, so the rotation is not applied. */
        @JvmStatic
        fun fromBitmap(bitmap: Bitmap, rotationDegrees: Int): InputImage = InputImage(bitmap)
    }
}
