/*
 * Carries a decoded code's raw text and scan type as non-null strings.
 */
package uts.sdk.modules.xxmbQrDecode

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class QrDecodeResult (
	
	@JsonNotNull
	open var result: String,
	
	@JsonNotNull
	open var scanType: String
	
) : UTSObject()
