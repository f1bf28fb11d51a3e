/*
 * Gives a control's left, top, width and height, each optional and null by default.
 */
package uts.sdk.modules.uniMapAmap

import io.dcloud.uts.UTSObject

open class ControlPosition(open var left : Number? = null
, open var top : Number? = null
, open var width : Number? = null
, open var height : Number? = null) : UTSObject() {
}
