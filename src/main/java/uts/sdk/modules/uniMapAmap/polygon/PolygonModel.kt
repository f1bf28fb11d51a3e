/*
 * Polygon shape as a list of vertices, plus optional stroke and fill styling that stays null
 * unless set.
 */
package uts.sdk.modules.uniMapAmap.polygon

class PolygonModel(
    val points: List<PolygonPointModel>
) {
    /**
     * 描边线宽
     */
    var strokeWidth: Float? = null

    /**
     * 描边颜色
     */
    var strokeColor: Int? = null

    /**
     * 填充颜色
     */
    var fillColor: Int? = null

    /**
     * z轴索引，值越大，越在上方
     */
    var zIndex: Float = 0f
}
