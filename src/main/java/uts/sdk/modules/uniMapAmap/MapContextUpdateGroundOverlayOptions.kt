/*
 * Carries the arguments for updating a ground overlay: id, src and bounds are required and kept
 * non-null in JSON, while every other field is optional and defaults to null.
 */
package uts.sdk.modules.uniMapAmap

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class MapContextUpdateGroundOverlayOptions (
    @JsonNotNull
    var id : String,
    @JsonNotNull
    var src : String,
    @JsonNotNull
    var bounds: Bounds,
    var visible: Boolean? = null,
    var zIndex:Number? = null,
    var opacity:Number? = null,
    var success:((res:Any)->Unit)? = null,
    var fail:((res:MapContextFail)->Unit)? = null,
    var complete:((res:Any)->Unit)? = null
) : UTSObject()
