/*
 * Holds a marker label's text and style as a UTSObject. Content is its one @JsonNotNull property,
 * while the x and y offsets and all styling default to null.
 */
package uts.sdk.modules.uniMapAmap

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class AmapMapMarkerLabel(@JsonNotNull open var content : String
, open var color : String? = null
, open var fontSize : Number? = null
, open var x : Number? = null
, open var y : Number? = null
, open var borderWidth : Number? = null
, open var borderColor : String? = null
, open var bgColor : String? = null
, open var borderRadius : Number? = null
, open var padding : Number? = null
, open var textAlign : String? = null) : UTSObject() {
}
