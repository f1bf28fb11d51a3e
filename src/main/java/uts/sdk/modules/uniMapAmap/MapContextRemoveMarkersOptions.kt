/*
 * Requires a non-null UTSArray of Number marker ids. It also takes optional success, fail and
 * complete callbacks that default to null, and only fail has a typed MapContextFail result.
 */
package uts.sdk.modules.uniMapAmap

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class MapContextRemoveMarkersOptions (
    @JsonNotNull open var markerIds: UTSArray<Number>,
    open var success: ((result: Any) -> Unit)? = null,
    open var fail: ((result: MapContextFail) -> Unit)? = null,
    open var complete: ((result: Any) -> Unit)? = null
): UTSObject()
