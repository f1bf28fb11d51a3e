/*
 * Registers the bridge dispatcher for module "xxmb-wx-share-mp". Method id 0 expects params[0] to
 * be a (res, err) callback and params[1] a JSON options object. The options are turned into
 * WxShareMpOptions and passed to shareMiniProgramToWechat, and the settled promise is forwarded to
 * the callback.
 */
package uts.sdk.modules.xxmbWxShareMp

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

open class UniUTSMethodRegister {
  companion object {
    fun createUTSWxShareMpOptions(options: UTSJSONObject): WxShareMpOptions {
      // Each key is cast without a fallback, so a missing key or a value of the wrong type throws
      // here, before any sharing starts.
      return WxShareMpOptions(appId = options["appId"] as String, universalLink = options["universalLink"] as String, miniProgramId = options["miniProgramId"] as String, path = options["path"] as String, title = options["title"] as String, webUrl = options["webUrl"] as String, thumbPath = options["thumbPath"] as String, miniProgramType = options["miniProgramType"] as Number);
    }
    
    fun registerUTSMethod() {
      UTSBridge.registerUTSMethod("xxmb-wx-share-mp", fun(methodId: Number, params: Array<Any?>): Any? {
        when {
          numberEquals(methodId, 0) -> {
            if (params.size != 2) {
              // The reported count leaves out the callback slot: a call that arrives with 3 params
              // reports "got 2 parameters".
              throw UTSError("shareMiniProgramToWechat parameters length error, got ${params.size - 1} parameters")
            }
            shareMiniProgramToWechat(createUTSWxShareMpOptions(params[1] as UTSJSONObject))
                    .then(fun(res: Any?) {
                        (params[0] as (res: Any?, err: Any?) -> Unit)(res, null)
            }).`catch`(fun(err: Any?) {
                (params[0] as (res: Any?, err: Any?) -> Unit)(null, err)
            })
            // Returns at once; the share outcome arrives later through the callback in params[0].
            return null
          }
        }
        throw UTSError("methodId ${methodId.toString(10)} not found in module xxmb-wx-share-mp")
      })
    }
  }
}
