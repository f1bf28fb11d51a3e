/*
 * Carries the arguments for adding a ground overlay. The id, src and bounds are required and
 * marked @JsonNotNull; visibility, zIndex and opacity are optional, alongside success, fail and
 * complete callbacks.
 */
package uts.sdk.modules.uniMapAmap

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class MapContextAddGroundOverlayOptions (
    @JsonNotNull
    open var id: String,

    @JsonNotNull
    open var src: String,

    @JsonNotNull
    open var bounds: Bounds,

    open var visible: Boolean? = null,
    open var zIndex: Number? = null,
    open var opacity: Number? = null,
	/**
	 * 接口调用成功的回调函数
	 */
	open var success: ((res: Any) -> Unit)? = null,

	/**
	 * 接口调用失败的回调函数
	 */
	open var fail: ((res: MapContextFail) -> Unit)? = null,

	/**
	 * 接口调用结束的回调函数（调用成功、失败都会执行）
	 */
	open var complete: ((res: Any) -> Unit)? = null,
) : UTSObject()
