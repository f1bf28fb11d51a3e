/*
 * Carries a required numeric marker id and a required path of AmapLocationObject points. The
 * optional duration and the success, fail and complete callbacks all default to null, so a caller
 * sets only the marker id and path.
 */
package uts.sdk.modules.uniMapAmap

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class MapContextMoveAlongOptions (
    @JsonNotNull open var markerId: Number,
    @JsonNotNull open var path: UTSArray<AmapLocationObject>,
    open var duration: Number? = null,
    open var success: ((result: Any) -> Unit)? = null,
    open var fail: ((result: MapContextFail) -> Unit)? = null,
    open var complete: ((result: Any) -> Unit)? = null
): UTSObject()
