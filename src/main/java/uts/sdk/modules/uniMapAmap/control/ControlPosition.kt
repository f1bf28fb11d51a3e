package uts.sdk.modules.uniMapAmap.control

/**
 * A control's place on the map view, in pixels.
 */
class ControlPosition(
    val left: Float,
    val top: Float,
    val width: Float,
    val height: Float,
)
