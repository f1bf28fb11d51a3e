/*
 * Draws circles on an AMap from a list of models, replacing every circle drawn by the previous
 * call. The returned Circle handles are kept so that the next setCircles or destroy can remove
 * them from the map.
 */
package uts.sdk.modules.uniMapAmap.circle

import com.amap.api.maps.AMap
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import kotlin.math.max

class CircleManager(
    private val aMap: AMap,
) {
    private val circles = mutableListOf<Circle>()

    fun setCircles(
        circleModels: List<CircleModel>,
    ) {
        clear()
        for (circleModel in circleModels) {
            // A negative radius is clamped to 0, so radius -10.0 draws a zero-radius circle.
            val circleOptions = CircleOptions()
                .center(LatLng(circleModel.latitude, circleModel.longitude))
                .radius(max(0.0, circleModel.radius))

            // Unset style fields keep the CircleOptions defaults, and a negative stroke width
            // becomes 0.
            circleModel.strokeWidth?.let {
                circleOptions.strokeWidth(max(0f, it))
            }
            circleModel.strokeColor?.let {
                circleOptions.strokeColor(it)
            }
            circleModel.fillColor?.let {
                circleOptions.fillColor(it)
            }

            circles.add(aMap.addCircle(circleOptions))
        }
    }

    fun destroy() {
        clear()
    }

    private fun clear() {
        for (circle in circles) {
            circle.remove()
        }
        circles.clear()
    }
}
