package uts.sdk.modules.uniMapAmap.latlng

/**
 * A coordinate in degrees.
 */
class LatLngModel(
    val latitude: Double,
    val longitude: Double,
)
