/*
 * Draws polygon models onto an AMap and keeps the returned overlays, so that each setPolygons
 * call, and destroy, first removes everything drawn before. Models are drawn in order of zIndex,
 * then by their position in the input list.
 */
package uts.sdk.modules.uniMapAmap.polygon

import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.PolygonOptions

/**
 * 多边形管理器
 *
 * 按 zIndex 升序添加多边形，zIndex 相同时保持原顺序；少于 3 个点的多边形被忽略。
 */
internal class PolygonManager(
    private val aMap: AMap
) {
    private val polygons: MutableList<Polygon> = mutableListOf()

    fun setPolygons(polygonModels: List<PolygonModel>) =
        clear().let {
            // Pairing each model with its input index keeps equal zIndex values in input order:
            // zIndex 2, 1, 1 at positions 0, 1, 2 gives the order 1, 2, 0.
            polygonModels
                .withIndex()
                .sortedWith(
                    compareBy({ it.value.zIndex }, { it.index })
                )
                .map { it.value }
                .forEach { model ->
                    if (model.points.size < 3) {
                        return@forEach
                    }
                    PolygonOptions()
                        .addAll(model.points.map { point ->
                            LatLng(point.latitude, point.longitude)
                        })
                        .apply {
                            // Unset optional styles leave the PolygonOptions defaults in place,
                            // while zIndex is always applied.
                            model.strokeWidth?.let { strokeWidth(it) }
                            model.strokeColor?.let { strokeColor(it) }
                            model.fillColor?.let { fillColor(it) }
                            zIndex(model.zIndex)
                        }
                        .let { aMap.addPolygon(it) }
                        .let { polygons.add(it) }
                }
        }


    fun destroy() = clear()

    private fun clear() {
        polygons.forEach {
            it.remove()
        }
        polygons.clear()
    }
}
