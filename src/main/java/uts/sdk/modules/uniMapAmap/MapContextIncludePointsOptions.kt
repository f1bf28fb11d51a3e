/*
 * Carries a required, non-null UTSArray of AmapLocationObject points and optional success, fail
 * and complete callbacks. The callbacks default to null, and only fail has a typed result.
 */
package uts.sdk.modules.uniMapAmap

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class MapContextIncludePointsOptions (
    @JsonNotNull open var points: UTSArray<AmapLocationObject>,
    open var success: ((result: Any) -> Unit)? = null,
    open var fail: ((result: MapContextFail) -> Unit)? = null,
    open var complete: ((result: Any) -> Unit)? = null
): UTSObject()
