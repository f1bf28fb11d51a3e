/*
 * Registers one dispatcher under the module name that routes numeric method ids to the module's
 * functions. Id 0 returns isAlbumQrDecodeSupported's boolean directly. Id 1 starts
 * decodeQrFromPath, returns null at once and reports the outcome later through a callback. Any
 * other id throws.
 */
package uts.sdk.modules.xxmbQrDecode

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSError
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

open class UniUTSMethodRegister {
    companion object {
        fun registerUTSMethod() {
            UTSBridge.registerUTSMethod("xxmb-qr-decode", fun (method: Number, params: Array<Any?>): Any? {
                when {
                    numberEquals(method, 0) -> {
                        if (params.size != 0) {
                            throw UTSError("isAlbumQrDecodeSupported parameters length error, got " + params.size + " parameters")
                        }
                        return isAlbumQrDecodeSupported()
                    }
                    numberEquals(method, 1) -> {
                        if (params.size != 2) {
                            // params[0] is the callback and params[1] the path, so the reported
                            // count leaves out the callback: one extra argument gives size 3 and
                            // reports 2.
                            throw UTSError("decodeQrFromPath parameters length error, got " + (params.size - 1) + " parameters")
                        }
                        // The callback takes (result, error): success passes (QrDecodeResult,
                        // null) and rejection passes (null, reason), such as NOT_FOUND or
                        // UNSUPPORTED.
                        decodeQrFromPath(params[1] as String).then { res ->
                            (params[0] as (Any?, Any?) -> Unit)(res, null)
                        }.`catch` { err ->
                            (params[0] as (Any?, Any?) -> Unit)(null, err)
                        }
                        return null
                    }
                    else -> throw UTSError("methodId " + method.toString(10) + " not found in module xxmb-qr-decode")
                }
            }
            )
        }
    }
}
