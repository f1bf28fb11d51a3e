/*
 * Every field has a null default, so an instance may be built empty. It holds an optional latitude
 * and longitude plus success, fail and complete callbacks.
 */
package uts.sdk.modules.uniMapAmap

import io.dcloud.uts.UTSObject

open class MapContextMoveToLocationOptions (
    open var latitude: Number? = null,
    open var longitude: Number? = null,
    open var success: ((result: Any) -> Unit)? = null,
    open var fail: ((result: MapContextFail) -> Unit)? = null,
    open var complete: ((result: Any) -> Unit)? = null
): UTSObject()
