// Stand-in for Fresco's ImagePipeline: decodes with Android's BitmapFactory on a small thread pool.
package com.facebook.imagepipeline.core

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/** Fetches and decodes images off the caller's thread. */
class ImagePipeline internal constructor() {
    private val executor = Executors.newFixedThreadPool(2) { r -> Thread(r, "fresco-stand-in").apply { isDaemon = true } }

    /** Starts decoding a file (file:// or plain path) or http(s) image; a missing or bad one fails. */
    fun fetchDecodedImage(imageRequest: ImageRequest, callerContext: Any?): DataSource<CloseableReference<CloseableImage>> {
        val dataSource = DataSource<CloseableReference<CloseableImage>>()
        executor.execute {
            dataSource.finish(try { decode(imageRequest) } catch (e: Exception) { null })
        }
        return dataSource
    }

    private fun decode(request: ImageRequest): Bitmap? {
        val uri = request.sourceUri
        val bitmap = when (uri.scheme?.lowercase()) {
            null, "file" -> uri.path?.let { BitmapFactory.decodeFile(it) }
            "http", "https" -> {
                val conn = URL(uri.toString()).openConnection() as HttpURLConnection
                conn.connectTimeout = 5000
                conn.readTimeout = 5000
                try {
                    if (conn.responseCode / 100 == 2) conn.inputStream.use { BitmapFactory.decodeStream(it) } else null
                } finally {
                    conn.disconnect()
                }
            }
            else -> null
        } ?: return null
        // Scaled to exactly the requested size, which callers take as the drawn size.
        val size = request.resizeOptions
        if (size == null || size.width <= 0 || size.height <= 0) return bitmap
        return Bitmap.createScaledBitmap(bitmap, size.width, size.height, true)
    }
}
