/*
 * Requires a numeric marker id and a destination AmapLocationObject, both non-null with no
 * defaults. Everything else defaults to null: the autoRotate and moveWithRotate flags, the rotate
 * and duration numbers, and the success, fail and complete callbacks, where only fail has a typed
 * MapContextFail result.
 */
package uts.sdk.modules.uniMapAmap

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class MapContextTranslateMarkerOptions (
    @JsonNotNull open var markerId: Number,
    @JsonNotNull open var destination: AmapLocationObject,
    open var autoRotate: Boolean? = null,
    open var rotate: Number? = null,
    open var moveWithRotate: Boolean? = null,
    open var duration: Number? = null,
    open var success: ((result: Any) -> Unit)? = null,
    open var fail: ((result: MapContextFail) -> Unit)? = null,
    open var complete: ((result: Any) -> Unit)? = null
): UTSObject()
