/*
 * Holds a marker label's text, styling and x and y values; AmapLabelView.apply uses fontSize,
 * padding, borderWidth and borderRadius as pixels.
 */
package uts.sdk.modules.uniMapAmap.marker

import android.graphics.Color

class LabelModel {
	var content: String = ""
	var color: Int = Color.BLACK
	var fontSize: Float = 14f
	var borderRadius: Float = 0f
	var borderWidth: Float = 0f
	var borderColor: Int = Color.TRANSPARENT
	var bgColor: Int = Color.WHITE
	var padding: Float = 5f
	var x: Float = 0f
	var y: Float = 0f
	var textAlign: String = "left"
}
