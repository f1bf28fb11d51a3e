/*
 * Builds a failure result by setting errSubject to "uni-map" and taking errMsg from MapUniErrors.
 * A code missing from the table gets an empty message.
 */
package uts.sdk.modules.uniMapAmap

import io.dcloud.uniapp.UniError

open class MapContextFailImpl(errCode: Number): UniError(), MapContextFail {
	override lateinit var errCode: Number;

	init {
		this.errSubject = UniMapErrorSubject
		this.errCode = errCode
		this.errMsg = MapUniErrors.get(errCode) ?: ""
	}
}
