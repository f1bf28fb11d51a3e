/*
 * Loads an image from a file path or URI through Fresco's image pipeline and hands a bitmap copy
 * to callbacks. loadBitmap first makes sure Fresco is initialised, then builds the request and
 * subscribes on the UI-thread executor. It returns a LoadHandle wrapping the data source, and the
 * handle's cancel closes that source. Every failure path, including a null path, reports through
 * onFailure with no argument.
 */
package uts.sdk.modules.uniMapAmap

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder
import java.io.File

object FrescoImageLoader {
	fun loadBitmap(context : Context, path : String?, width : Int?, height : Int?, onSuccess : (Bitmap) -> Unit, onFailure : () -> Unit) : LoadHandle {
		this.initialize(context)
		if (path == null) {
			onFailure()
			return LoadHandle(null)
		}
		// A leading slash marks an absolute local path, so "/sdcard/a.png" becomes a file URI.
		// Anything else, such as an http URL, is parsed as a URI unchanged.
		val uri : Uri = if (path.startsWith("/")) {
			Uri.fromFile(File(path))
		} else {
			Uri.parse(path)
		}
		val requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri)
		// Resizing is requested only when both sizes are given, and a single size is ignored.
		if (width != null && height != null) {
			requestBuilder.resizeOptions = ResizeOptions(width, height)
		}
		val dataSource = Fresco.getImagePipeline().fetchDecodedImage(requestBuilder.build(), null)
		dataSource.subscribe(object: BaseBitmapDataSubscriber() {
			override fun onNewResultImpl(bitmap: Bitmap?) {
				if (bitmap == null) {
					onFailure()
				} else {
					try {
						// Copy so the caller owns a bitmap independent of Fresco's pooled one
						val safeBitmap = bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, false)
						onSuccess(safeBitmap)
					} catch (err : Exception) {
						onFailure()
					}
				}
			}
			override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
				onFailure()
			}
		}, UiThreadImmediateExecutorService.getInstance())
		// The caller keeps this handle to stop the fetch later through cancel.
		return LoadHandle(dataSource)
	}
	private fun initialize(context : Context) {
		// Locking on the object keeps two concurrent first calls from both initialising Fresco.
		synchronized(this) {
			if (!Fresco.hasBeenInitialized()) {
				Fresco.initialize(context.applicationContext)
			}
		}
	}
	class LoadHandle(private val dataSource : DataSource<*>?) {
		fun cancel() {
			try {
				// A handle built for a null path holds no source, so this does nothing. Errors
				// from close are swallowed, so cancel may be called more than once.
				this.dataSource?.close()
			} catch (err : Exception) {
			}
		}
	}
}
