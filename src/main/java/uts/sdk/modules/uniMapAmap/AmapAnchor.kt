package uts.sdk.modules.uniMapAmap

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * A marker's anchor as fractions of its icon: (0.5, 1) is the middle of the bottom edge.
 */
open class AmapAnchor(@JsonNotNull open var x : Number,
				@JsonNotNull open var y : Number) : UTSObject() {
}
