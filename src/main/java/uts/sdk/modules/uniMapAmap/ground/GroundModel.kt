/*
 * Describes one ground overlay: its id, image source, bounding corners, visibility, z order and
 * opacity, where higher opacity means less transparent.
 */
package uts.sdk.modules.uniMapAmap.ground

import uts.sdk.modules.uniMapAmap.latlng.LatLngModel

class GroundModel(
    val id: String,
    val src: String,
    val southwest: LatLngModel,
    val northeast: LatLngModel,
    var visible: Boolean,
    var zIndex: Double,
    var opacity: Double,
)
