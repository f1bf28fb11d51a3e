// Stand-in for Fresco's entry point (com.facebook.fresco): holds the one image pipeline.
package com.facebook.drawee.backends.pipeline

import android.content.Context
import com.facebook.imagepipeline.core.ImagePipeline

/** Process-wide holder of the [ImagePipeline]. */
object Fresco {
    @Volatile
    private var pipeline: ImagePipeline? = null

    /** Creates the pipeline; this stand-in needs nothing from [context]. */
    fun initialize(context: Context) {
        pipeline = ImagePipeline()
    }

    fun hasBeenInitialized(): Boolean = pipeline != null

    fun getImagePipeline(): ImagePipeline = checkNotNull(pipeline) { "Fresco was not initialized" }
}
