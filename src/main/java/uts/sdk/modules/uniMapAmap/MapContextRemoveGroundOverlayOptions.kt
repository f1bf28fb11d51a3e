/*
 * Requires a non-null String id. The success, fail and complete callbacks are optional and default
 * to null, and only fail has a typed MapContextFail result.
 */
package uts.sdk.modules.uniMapAmap

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class MapContextRemoveGroundOverlayOptions (
    @JsonNotNull open var id: String,
    open var success: ((result: Any) -> Unit)? = null,
    open var fail: ((result: MapContextFail) -> Unit)? = null,
    open var complete: ((result: Any) -> Unit)? = null
): UTSObject()
