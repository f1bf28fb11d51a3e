// Stand-in for Fresco's CloseableImage: only named as a DataSource's result type here.
package com.facebook.imagepipeline.image

/** A decoded image; this stand-in hands bitmaps over directly. */
interface CloseableImage
