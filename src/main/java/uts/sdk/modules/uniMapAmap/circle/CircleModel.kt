/*
 * One circle's centre and radius, with stroke and fill styles that stay null when unset.
 */
package uts.sdk.modules.uniMapAmap.circle

class CircleModel(
    val latitude: Double,
    val longitude: Double,
    val radius: Double,
) {
    var strokeColor: Int? = null
    var fillColor: Int? = null
    var strokeWidth: Float? = null
}
