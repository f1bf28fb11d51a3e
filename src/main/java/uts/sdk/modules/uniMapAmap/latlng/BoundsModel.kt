package uts.sdk.modules.uniMapAmap.latlng

/**
 * A region given by its south-west and north-east corners.
 */
class BoundsModel(
    val southwest: LatLngModel,
    val northeast: LatLngModel,
)
