/*
 * Failure result type that narrows IUniError with a required errCode.
 */
package uts.sdk.modules.uniMapAmap

import io.dcloud.uniapp.IUniError

interface MapContextFail : IUniError {
	override var errCode: Number
}
