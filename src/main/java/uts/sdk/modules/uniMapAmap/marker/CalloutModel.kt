/*
 * Holds a callout's text and styling for AmapCalloutView.apply; fontSize, padding, borderWidth and
 * borderRadius are used as pixels without density scaling.
 */
package uts.sdk.modules.uniMapAmap.marker

import android.graphics.Color

class CalloutModel {
	var content: String = ""
	var color: Int = Color.BLACK
	var fontSize: Float = 14f
	var borderRadius: Float = 10f
	var borderWidth: Float = 0f
	var borderColor: Int = Color.TRANSPARENT
	var bgColor: Int = Color.WHITE
	var padding: Float = 10f
	var display: String = "BYCLICK"
	var textAlign: String = "left"
}
