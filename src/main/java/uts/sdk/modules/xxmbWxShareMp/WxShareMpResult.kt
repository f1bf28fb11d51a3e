/*
 * success is set to true exactly when errMsg is the empty string.
 */
package uts.sdk.modules.xxmbWxShareMp

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class WxShareMpResult (
    @JsonNotNull
    open var success: Boolean = false,
    @JsonNotNull
    open var errMsg: String
) : UTSObject()
