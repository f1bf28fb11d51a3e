/*
 * Provides a view element whose tag and default node name are AMAP. setNodeName can replace the
 * node name, and the element keeps an optional map reference.
 */
package uts.sdk.modules.uniMapAmap

import android.view.View
import io.dcloud.uniappxv.runtime.UniNativeViewElement
import io.dcloud.uniappxv.runtime.UniViewElementImpl

/**
 * 地图元素，其Android View取自首个子原生view元素
 */
class UniAmapElement : UniViewElementImpl() {
    private var internalMap: IInternalMap? = null


    override var tagName: String = "AMAP"

    private var _nodeName:String = "AMAP";
    override val nodeName: String
        get() = _nodeName

    public fun setNodeName(nodeName: String) {
        this._nodeName = nodeName;
    }

    fun setMap(map: IInternalMap?) {
        this.internalMap = map;
    }

    /**
     * The cast requires the first child to be a UniNativeViewElement; if there is no such child,
     * or it is another type, the cast throws.
     */
    override fun <T : View> getAndroidView(): T {
        // 返回首个子元素（原生view元素）的 View
        return (this.firstChild as UniNativeViewElement).getAndroidView<T>()
    }

}
