// Stand-in for Fresco's ImageRequestBuilder and ImageRequest: a source URI and optional resize options.
package com.facebook.imagepipeline.request

import android.net.Uri
import com.facebook.imagepipeline.common.ResizeOptions

/** Builds an [ImageRequest] for one source URI. */
class ImageRequestBuilder private constructor(private val sourceUri: Uri) {
    /** Size to scale the decoded bitmap to; null keeps its own. */
    var resizeOptions: ResizeOptions? = null

    fun build(): ImageRequest = ImageRequest(sourceUri, resizeOptions)

    companion object {
        fun newBuilderWithSource(uri: Uri): ImageRequestBuilder = ImageRequestBuilder(uri)
    }
}

/** What the pipeline fetches: the source and the wanted size. */
class ImageRequest internal constructor(internal val sourceUri: Uri, internal val resizeOptions: ResizeOptions?)
