/*
 * Decodes a QR code from an image path or a content/file uri, reaching ML Kit's barcode scanner
 * only through reflection. decodePath first checks isSupported, then loadBitmap reads the image
 * and decodePathInternal feeds it to the scanner and blocks on the task. Every outcome is one
 * string: the first barcode's raw text, an empty string for no code or an unreadable image, or
 * QR_DECODE_UNSUPPORTED for missing classes, timeouts and reflection failures.
 */
package uts.sdk.modules.xxmbQrDecode

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Looper
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.console
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

/**
 * ML Kit Barcode 相册识图，纯反射调用
 */
internal object XxmbQrDecodeAndroid {

	private fun log(msg: String) {
		android.util.Log.i(TAG, msg)
		console.log("[$TAG] $msg")
	}

	private const val TAG = "xxmb-qr-decode"

	/**
	 * Prefers the current activity's class loader and falls back to this object's own loader when
	 * there is no activity; a missing class throws, and every caller catches it.
	 */
	private fun loadClz(name: String): Class<*> {
		val activity = UTSAndroid.getUniActivity()
		val cl = activity?.classLoader ?: XxmbQrDecodeAndroid::class.java.classLoader
		return Class.forName(name, true, cl)
	}

	@JvmStatic
	fun isSupported(): Boolean {
		return try {
			loadClz("com.google.mlkit.vision.barcode.BarcodeScanning")
			val act = UTSAndroid.getUniActivity()
			log("isSupported ok brand=" + Build.BRAND + " model=" + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT + " act=" + (act != null))
			// Both the scanner class and a live activity are required; if either is missing, the
			// result is false.
			act != null
		} catch (e: Exception) {
			log("isSupported fail " + e.javaClass.simpleName + ": " + e.message)
			false
		}
	}

	@JvmStatic
	fun decodePath(path: String): String {
		val onMain = Looper.myLooper() == Looper.getMainLooper()
		log("decodePath start path=" + path + " main=" + onMain)
		if (path.isEmpty()) {
			log("decodePath empty path")
			return ""
		}
		if (!isSupported()) {
			log("decodePath UNSUPPORTED: mlkit class missing")
			return QR_DECODE_UNSUPPORTED
		}
		// On the main thread the decode moves to a worker and this thread waits at most 12
		// seconds, above the 8-second scanner wait inside. countDown follows the write to out, so
		// out is visible here once await returns true. On expiry, UNSUPPORTED is returned while
		// the worker keeps running.
		if (onMain) {
			val latch = CountDownLatch(1)
			var out: String = QR_DECODE_UNSUPPORTED
			Thread {
				out = decodePathInternal(path)
				latch.countDown()
			}.start()
			return try {
				if (!latch.await(12, TimeUnit.SECONDS)) {
					log("decodePath timeout")
					return QR_DECODE_UNSUPPORTED
				}
				log("decodePath done resultLen=" + out.length + " unsupported=" + (out == QR_DECODE_UNSUPPORTED))
				out
			} catch (e: Exception) {
				log("decodePath await fail " + e.message)
				QR_DECODE_UNSUPPORTED
			}
		}
		return decodePathInternal(path)
	}

	private fun decodePathInternal(path: String): String {
		val bitmap = loadBitmap(path)
		if (bitmap == null) {
			log("decodePathInternal bitmap null")
			return ""
		}
		log("decodePathInternal bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight())
		return try {
			val inputImageClz = loadClz("com.google.mlkit.vision.common.InputImage")
			val fromBitmap = inputImageClz.getMethod("fromBitmap", Bitmap::class.java, Integer.TYPE)
			val inputImage = fromBitmap.invoke(null, bitmap, 0)
			log("decodePathInternal inputImage ok")

			val scanningClz = loadClz("com.google.mlkit.vision.barcode.BarcodeScanning")
			val getClient = scanningClz.getMethod("getClient")
			val scanner = getClient.invoke(null)
			// process is found by name and by its one InputImage parameter; if nothing matches,
			// first throws and the catch below turns that into UNSUPPORTED.
			val proc = scanner!!::class.java.methods.first { m ->
				m.name == "process" && m.parameterTypes.size == 1 &&
					m.parameterTypes[0].name == "com.google.mlkit.vision.common.InputImage"
			}
			val task = proc.invoke(scanner, inputImage)
			log("decodePathInternal process submitted")

			val tasksClz = loadClz("com.google.android.gms.tasks.Tasks")
			val await = tasksClz.getMethod("await", loadClz("com.google.android.gms.tasks.Task"), java.lang.Long.TYPE, TimeUnit::class.java)
			// The client is closed once its one task is over, so its detector is released.
			val barcodes = try { await.invoke(null, task, 8L, TimeUnit.SECONDS) } finally { (scanner as? java.io.Closeable)?.close() }
			// Any result that is not a non-empty list counts as no code and yields an empty
			// string.
			val barcodeList = barcodes as? List<*>
			if (barcodeList.isNullOrEmpty()) {
				log("decodePathInternal no barcode")
				return ""
			}
			// Only the first barcode is used; a null raw value or a missing getRawValue becomes an
			// empty string.
			val first = barcodeList[0] ?: return ""
			val rawValue = first::class.java.methods.firstOrNull { m ->
				m.name == "getRawValue" && m.parameterTypes.size == 0
			}?.invoke(first) as? String ?: ""
			if (rawValue.isEmpty()) {
				log("decodePathInternal raw empty count=" + barcodeList.size)
			} else {
				log("decodePathInternal rawLen=" + rawValue.length)
			}
			rawValue
		} catch (e: Exception) {
			// Exceptions thrown from a reflective call arrive wrapped, so the cause holds the
			// scanner's own error, such as a timeout from await.
			val root = e.cause
			log("decodePathInternal fail " + e.javaClass.name + ": " + e.message + " cause=" + root?.javaClass?.name + ":" + root?.message)
			QR_DECODE_UNSUPPORTED
		}
	}

	private fun loadBitmap(path: String): Bitmap? {
		return try {
			// Uri paths are read through the content resolver, which needs the activity; plain
			// paths go to decodeFile first.
			if (path.startsWith("content://") || path.startsWith("file://")) {
				val activity = UTSAndroid.getUniActivity()
				if (activity == null) {
					log("loadBitmap no activity")
					return null
				}
				val uri = Uri.parse(path)
				val stream = activity.contentResolver.openInputStream(uri)
				// use closes the stream after decoding; a null stream gives a null bitmap.
				stream?.use { BitmapFactory.decodeStream(it) }.also {
					log("loadBitmap uri=" + path + " ok=" + (it != null))
				}
			} else {
				val fileBitmap = BitmapFactory.decodeFile(path)
				if (fileBitmap != null) {
					log("loadBitmap file ok")
					fileBitmap
				} else {
					// decodeFile 失败时按 file:// uri 再试
					val activity = UTSAndroid.getUniActivity()
					if (activity != null) {
						val uri = Uri.parse("file://" + path)
						val stream = activity.contentResolver.openInputStream(uri)
						stream?.use { BitmapFactory.decodeStream(it) }.also {
							log("loadBitmap file-as-uri ok=" + (it != null))
						}
					} else {
						log("loadBitmap file fail path=" + path)
						null
					}
				}
			}
		} catch (e: Exception) {
			// A failure here, such as a missing file, becomes null and therefore an empty result,
			// not UNSUPPORTED.
			log("loadBitmap fail " + e.javaClass.simpleName + ": " + e.message)
			null
		}
	}

}
