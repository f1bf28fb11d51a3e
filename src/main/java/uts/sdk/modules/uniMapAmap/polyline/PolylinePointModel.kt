package uts.sdk.modules.uniMapAmap.polyline

/**
 * A point of a polyline, in degrees.
 */
class PolylinePointModel(
    val latitude: Double,
    val longitude: Double,
)
