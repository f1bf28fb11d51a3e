/*
 * Describes a polygon by its required, non-null list of points, with optional stroke, fill and
 * zIndex settings that each default to null.
 */
package uts.sdk.modules.uniMapAmap

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class Polygon (
    @JsonNotNull
    var points: UTSArray<AmapLocationObject>,
    var strokeWidth:Number? = null,
    var strokeColor:String? = null,
    var fillColor:String? = null,
    var zIndex: Number? = null
) : UTSObject()
