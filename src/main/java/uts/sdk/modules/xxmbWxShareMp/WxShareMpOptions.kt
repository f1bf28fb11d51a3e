/*
 * Carries the share request fields from the bridge into shareMiniProgramToWechat, all non-null.
 * universalLink is stored but not read by the Android share path.
 */
package uts.sdk.modules.xxmbWxShareMp

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class WxShareMpOptions (
    @JsonNotNull
    open var appId: String,
    @JsonNotNull
    open var universalLink: String,
    @JsonNotNull
    open var miniProgramId: String,
    @JsonNotNull
    open var path: String,
    @JsonNotNull
    open var title: String,
    @JsonNotNull
    open var webUrl: String,
    @JsonNotNull
    open var thumbPath: String,
    @JsonNotNull
    open var miniProgramType: Number
) : UTSObject()
