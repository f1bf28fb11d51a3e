/*
 * Wraps the synchronous Android share call in a UTSPromise that only resolves and never rejects,
 * so callers learn of failure from the result fields alone.
 */
package uts.sdk.modules.xxmbWxShareMp

import io.dcloud.uts.UTSPromise

val shareMiniProgramToWechat = fun(options: WxShareMpOptions): UTSPromise<WxShareMpResult> {
    return UTSPromise(fun(resolve, reject){
        // Only the fractional part of miniProgramType is dropped here (2.0 becomes 2), and
        // universalLink is not passed on.
        val err = XxmbWxShareMpAndroid.share(options.appId, options.miniProgramId, options.path, options.title, options.webUrl, options.thumbPath, options.miniProgramType.toInt())
        resolve(WxShareMpResult(success = err == "", errMsg = err))
    })
}
