/*
 * Pairs two @JsonNotNull AmapLocationObject corners, southwest and northeast, as a UTSObject.
 */
package uts.sdk.modules.uniMapAmap

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class Bounds(@JsonNotNull open var southwest : AmapLocationObject
, @JsonNotNull open var northeast : AmapLocationObject) : UTSObject() {
}
