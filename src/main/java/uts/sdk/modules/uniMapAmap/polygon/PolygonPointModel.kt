package uts.sdk.modules.uniMapAmap.polygon

/**
 * A vertex of a polygon, in degrees.
 */
class PolygonPointModel(
    val latitude: Double,
    val longitude: Double,
)
