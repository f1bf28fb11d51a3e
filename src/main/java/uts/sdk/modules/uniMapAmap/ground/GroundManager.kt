/*
 * Adds, replaces and removes image ground overlays on an AMap, keyed by a string id. Each add or
 * update first drops any existing overlay and pending load for that id. It then loads the image
 * asynchronously and creates the overlay in the load callback. A fresh token per request in
 * pendingRequests means only the latest request for an id can place an overlay. Results reach the
 * caller's ICallBack as true, false or the LOAD_FAILED message.
 */
package uts.sdk.modules.uniMapAmap.ground

import android.content.Context
import android.graphics.Bitmap
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.GroundOverlay
import com.amap.api.maps.model.GroundOverlayOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import uts.sdk.modules.uniMapAmap.FrescoImageLoader
import uts.sdk.modules.uniMapAmap.ICallBack

class GroundManager(
	private val context: Context,
	private val aMap: AMap,
) {
	companion object {
		const val LOAD_FAILED = "network image loading failed"
	}

	/**
	 * Live overlays by id, so update and remove can find the previous overlay and take it off the
	 * map.
	 */
	private val mGroundCaches = LinkedHashMap<String, GroundOverlay>()
	/**
	 * Every load handle started so far; they are cancelled only in destroy.
	 */
	private val loadHandles = mutableListOf<FrescoImageLoader.LoadHandle>()
	// The latest request per id; a load finishing after a later update or a remove is dropped.
	private val pendingRequests = HashMap<String, Any>()

	/**
	 * Adding and updating share one path, so adding an existing id replaces its overlay.
	 */
	fun addGroundOverlay(ground: GroundModel, callback: ICallBack) {
		updateGroundOverlay(ground, callback)
	}

	fun updateGroundOverlay(ground: GroundModel, callback: ICallBack) {
		// Any overlay or pending load with the same id is removed first, so an empty or failed
		// update leaves no overlay for that id.
		val existingGroundOverlay = mGroundCaches.remove(ground.id)
		if (existingGroundOverlay != null) {
			existingGroundOverlay.remove()
		}
		pendingRequests.remove(ground.id)

		// An empty src reports false at once and leaves neither an overlay nor a pending request
		// for the id.
		if (ground.src.length == 0) {
			callback.callback(false)
			return
		}

		// A new object is unique by identity, so the !== check below tells this request apart from
		// any later one for the same id.
		val request = Any()
		pendingRequests[ground.id] = request
		loadBitmap(ground.src, object : ICallBack {
			override fun callback(param: Any?) {
				if (pendingRequests[ground.id] !== request) {
					// The caller of a superseded request still gets an answer, false, and the
					// bitmap is discarded.
					callback.callback(false)
					return
				}
				pendingRequests.remove(ground.id)
				// A failed load arrives as null and is reported with the LOAD_FAILED message
				// rather than false.
				if (param !is Bitmap) {
					callback.callback(LOAD_FAILED)
					return
				}

				try {
					val groundOverlayOptions = GroundOverlayOptions()
					groundOverlayOptions.image(BitmapDescriptorFactory.fromBitmap(param))
					groundOverlayOptions.positionFromBounds(
						LatLngBounds(
							LatLng(ground.southwest.latitude, ground.southwest.longitude),
							LatLng(ground.northeast.latitude, ground.northeast.longitude)
						)
					)
					groundOverlayOptions.zIndex(ground.zIndex.toFloat())
					groundOverlayOptions.visible(ground.visible)
					// 高德地图 GroundOverlay 使用 transparency（透明度），与 opacity（不透明度）相反。
					val transparency = (1.0 - ground.opacity).toFloat().coerceIn(0.0f, 1.0f)
					// Opacity 0.8 gives transparency 0.2, and opacity 1.5 gives -0.5, which is
					// clamped to 0.
					groundOverlayOptions.transparency(transparency)

					val groundOverlay = aMap.addGroundOverlay(groundOverlayOptions)
					if (groundOverlay != null) {
						mGroundCaches[ground.id] = groundOverlay
						callback.callback(true)
					} else {
						callback.callback(false)
					}
				} catch (_: Exception) {
					// Any exception while building or adding the overlay reports false, leaving
					// the id with no overlay and no pending request.
					callback.callback(false)
				}
			}
		})
	}

	fun removeGroundOverlay(id: String, callback: ICallBack) {
		val groundOverlay = mGroundCaches.remove(id)
		if (groundOverlay == null) {
			// A pending load for the id counts as removed: its overlay is never added.
			callback.callback(pendingRequests.remove(id) != null)
			return
		}

		try {
			groundOverlay.remove()
			callback.callback(true)
		} catch (_: Exception) {
			callback.callback(false)
		}
	}

	/**
	 * Loader success is delivered as the Bitmap and failure as null, both through the same
	 * ICallBack.
	 */
	private fun loadBitmap(src: String, callback: ICallBack) {
		if (src.length == 0) {
			callback.callback(null)
			return
		}

		loadHandles.add(
			FrescoImageLoader.loadBitmap(
				context = context,
				path = src,
				width = null,
				height = null,
				onSuccess = { bitmap ->
					callback.callback(bitmap)
				},
				onFailure = {
					callback.callback(null)
				}
			)
		)
	}

	/**
	 * Per-overlay exceptions are ignored so one failed removal does not stop the rest. Every load
	 * handle started so far is then cancelled.
	 */
	fun destroy() {
		for (groundOverlay in mGroundCaches.values) {
			try {
				groundOverlay.remove()
			} catch (_: Exception) {
			}
		}
		mGroundCaches.clear()

		for (handle in loadHandles) {
			handle.cancel()
		}
		loadHandles.clear()
	}
}
