/*
 * Describes a map control by a @JsonNotNull ControlPosition and iconPath, with an optional id and
 * clickable flag.
 */
package uts.sdk.modules.uniMapAmap

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class Control(@JsonNotNull open var position : ControlPosition,
				@JsonNotNull open var iconPath : String
, open var id : Number? = null
, open var clickable : Boolean? = null) : UTSObject() {
}
