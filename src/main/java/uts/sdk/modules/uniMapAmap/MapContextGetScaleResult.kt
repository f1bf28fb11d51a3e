/*
 * Wraps one required, non-null scale value, typed as a general Number.
 */
package uts.sdk.modules.uniMapAmap

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class MapContextGetScaleResult (
    @JsonNotNull open var scale: Number
): UTSObject()
