/*
 * Bundles three optional callbacks, all null by default: success gets a MapContextGetRegionResult,
 * fail a MapContextFail, and complete an untyped value.
 */
package uts.sdk.modules.uniMapAmap

import io.dcloud.uts.UTSObject

open class MapContextGetRegionOptions (
    open var success: ((result: MapContextGetRegionResult) -> Unit)? = null,
    open var fail: ((result: MapContextFail) -> Unit)? = null,
    open var complete: ((result: Any) -> Unit)? = null
): UTSObject()
