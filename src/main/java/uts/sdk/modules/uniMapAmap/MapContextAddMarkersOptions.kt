/*
 * Carries the markers to add, an optional clear flag, and the success, fail and complete
 * callbacks; markers is required.
 */
package uts.sdk.modules.uniMapAmap

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class MapContextAddMarkersOptions(
	@JsonNotNull
    open var markers: UTSArray<AmapMarker>,
    open var clear: Boolean? = null,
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
