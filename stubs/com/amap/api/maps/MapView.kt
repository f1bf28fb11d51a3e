// Stand-in for the AMap SDK's MapView: the view that hosts one AMap and feeds it size and touches.
package com.amap.api.maps

import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * A FrameLayout (other views may be added over the map) owning one [AMap] for its life. Its first
 * layout at a non-zero size reports the map as loaded; touches no child view takes go to the map.
 */
class MapView(context: Context) : FrameLayout(context) {
    val map = AMap(this)

    /** Nothing to restore: the stand-in keeps no saved state. */
    fun onCreate(savedInstanceState: Bundle?) {
    }

    /** Nothing to resume: the stand-in has no renderer. */
    fun onResume() {
    }

    /** Nothing to pause: the stand-in has no renderer. */
    fun onPause() {
    }

    /** Turns my-location off and drops the map's overlays and listeners. */
    fun onDestroy() {
        map.destroy()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0 && h > 0) map.onLaidOut()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        map.onTouch(event)
        return true
    }
}
