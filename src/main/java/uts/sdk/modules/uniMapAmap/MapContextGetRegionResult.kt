/*
 * Holds two required AmapLocationObject corners, southwest and northeast, which are non-null and
 * have no defaults.
 */
package uts.sdk.modules.uniMapAmap

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class MapContextGetRegionResult (
    @JsonNotNull open var southwest: AmapLocationObject,
    @JsonNotNull open var northeast: AmapLocationObject
): UTSObject()
