package uts.sdk.modules.xxmbQrDecode

import io.dcloud.uts.UTSPromise
import io.dcloud.uts.console

/** 相册解码失败：图中无二维码 */
val QR_DECODE_NOT_FOUND: String = "NOT_FOUND"

/** 相册解码失败：设备不可用（依赖未就绪等） */
val QR_DECODE_UNSUPPORTED: String = "UNSUPPORTED"

/**
 * Android：判断 ML Kit 识图能力是否可用
 */
val isAlbumQrDecodeSupported = fun (): Boolean {
	val supported = XxmbQrDecodeAndroid.isSupported()
	console.log("[xxmb-qr-decode] isAlbumQrDecodeSupported", supported)
	return supported
}

/**
 * Android：从本地路径/content uri 解二维码，超时 8s（后台线程）
 */
val decodeQrFromPath = fun (path: String): UTSPromise<QrDecodeResult> {
	// The decode runs on a background thread, so the caller's thread, the main one included, is
	// never blocked.
	return UTSPromise { resolve, reject -> Thread {
		console.log("[xxmb-qr-decode] decodeQrFromPath path=", path)
		if (path == "") {
			reject(QR_DECODE_NOT_FOUND)
			return@Thread
		}
		val raw = XxmbQrDecodeAndroid.decodePath(path)
		console.log("[xxmb-qr-decode] decodeQrFromPath rawLen=", raw.length, " unsupported=", raw == QR_DECODE_UNSUPPORTED)
		// Check UNSUPPORTED before empty: "" means no code was found, and any other string is the
		// decoded text.
		if (raw == QR_DECODE_UNSUPPORTED) {
			reject(QR_DECODE_UNSUPPORTED)
			return@Thread
		}
		if (raw == "") {
			reject(QR_DECODE_NOT_FOUND)
			return@Thread
		}
		resolve(QrDecodeResult(result = raw, scanType = "QR_CODE"))
	}.start() }
}
