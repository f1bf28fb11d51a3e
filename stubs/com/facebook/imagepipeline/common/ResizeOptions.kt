// Stand-in for Fresco's ResizeOptions: the size, in pixels, a decoded image is scaled to.
package com.facebook.imagepipeline.common

/** Target width and height in pixels. */
class ResizeOptions(val width: Int, val height: Int)
