// Stand-in for Fresco's BaseBitmapDataSubscriber: hears of a decoded bitmap or of a failure.
package com.facebook.imagepipeline.datasource

import android.graphics.Bitmap
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.image.CloseableImage

/** Subscriber told of a fetch's outcome, on the executor it subscribed with. */
abstract class BaseBitmapDataSubscriber {
    protected abstract fun onNewResultImpl(bitmap: Bitmap?)

    protected abstract fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>)

    @Suppress("UNCHECKED_CAST")
    internal fun deliver(dataSource: DataSource<*>, bitmap: Bitmap?) {
        if (bitmap != null) onNewResultImpl(bitmap)
        else onFailureImpl(dataSource as DataSource<CloseableReference<CloseableImage>>)
    }
}
