// Stand-in for ML Kit's BarcodeScanner client: decodes QR codes with ZXing on a worker thread.
package com.google.mlkit.vision.barcode

import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.ReaderException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import java.util.concurrent.FutureTask

/** Scanner whose public [process] is looked up by reflection. */
class BarcodeScanner internal constructor() : java.io.Closeable {
    /** Each task has its own thread, so the client holds nothing to release. */
    override fun close() {}

    /** Starts decoding [image] off the calling thread; the task gives the codes found, or none. */
    fun process(image: InputImage): Task<List<Barcode>> {
        val work = FutureTask { decode(image) }
        Thread(work, "barcode-stand-in").apply { isDaemon = true }.start()
        return Task(work)
    }

    private fun decode(image: InputImage): List<Barcode> {
        val bitmap = image.bitmap
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        val binary = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(w, h, pixels)))
        return try {
            val result = QRCodeReader().decode(binary, mapOf(DecodeHintType.TRY_HARDER to true))
            listOf(Barcode(result.text))
        } catch (e: ReaderException) {
            // No code, or an unreadable one: like ML Kit, nothing is found.
            emptyList()
        }
    }
}
