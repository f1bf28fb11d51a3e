// Stand-in for ML Kit's Barcode: one decoded code.
package com.google.mlkit.vision.barcode.common

/** A code found in an image; [rawValue] is read through getRawValue() by reflection. */
class Barcode internal constructor(val rawValue: String?)
