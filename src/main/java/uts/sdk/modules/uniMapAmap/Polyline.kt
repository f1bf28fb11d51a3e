/*
 * Describes a polyline by its required, non-null list of points. Its color, width, dotted and
 * arrow styling, border and colorList are optional and default to null.
 */
package uts.sdk.modules.uniMapAmap

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class Polyline (
    @JsonNotNull
    var points : UTSArray<AmapLocationObject>,
    var color:String? = null,
    var width:  Number? = null,
    var dottedLine: Boolean? = null,
    var arrowLine: Boolean? = null,
    var arrowIconPath : String? = null,
    var borderColor: String? = null,
    var borderWidth: Number? = null,
    var colorList: UTSArray<Any>? = null
) : UTSObject()
