/*
 * Bundles three optional callbacks, all null by default: success gets an AmapLocationObject, fail
 * a MapContextFail, and complete an untyped value.
 */
package uts.sdk.modules.uniMapAmap

import io.dcloud.uts.UTSObject

open class MapContextGetCenterLocationOptions (
    open var success: ((result: AmapLocationObject) -> Unit)? = null,
    open var fail: ((result: MapContextFail) -> Unit)? = null,
    open var complete: ((result: Any) -> Unit)? = null
): UTSObject()
