package uts.sdk.modules.uniMapAmap.includepoint

/**
 * A point the camera must keep in view.
 */
class IncludePointModel(
    val latitude: Double,
    val longitude: Double,
)
