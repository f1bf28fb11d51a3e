/*
 * Bundles three optional callbacks, all null by default: success gets a MapContextGetScaleResult,
 * fail a MapContextFail, and complete an untyped value.
 */
package uts.sdk.modules.uniMapAmap

import io.dcloud.uts.UTSObject

open class MapContextGetScaleOptions (
    open var success: ((result: MapContextGetScaleResult) -> Unit)? = null,
    open var fail: ((result: MapContextFail) -> Unit)? = null,
    open var complete: ((result: Any) -> Unit)? = null
): UTSObject()
