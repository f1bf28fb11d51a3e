// Stand-in for ML Kit's BarcodeScanning (com.google.mlkit:barcode-scanning): hands out the scanner.
package com.google.mlkit.vision.barcode

/** Entry point reached by reflection. */
object BarcodeScanning {
    /** Returns a scanner that reads QR codes. */
    @JvmStatic
    fun getClient(): BarcodeScanner = BarcodeScanner()
}
