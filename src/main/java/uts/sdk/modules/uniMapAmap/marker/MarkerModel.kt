/*
 * Marker state with a fixed id and icon path, a mutable position, and optional styling, label and
 * callout fields left null until assigned.
 */
package uts.sdk.modules.uniMapAmap.marker

class MarkerModel(
    val id: Int,
    var latitude: Double,
    var longitude: Double,
    val iconPath: String
) {
    var title: String? = null
    var rotate: Double = 0.0
    var alpha: Float = 1f
    var width: Double? = null
    var height: Double? = null
    var ariaLabel: String? = null
    // 默认底部中点(0.5, 1)
    var anchor: FloatArray = floatArrayOf(0.5f, 1f)
    var label: LabelModel? = null
    var callout: CalloutModel? = null
}
