package uts.sdk.modules.uniMapAmap

import android.content.Context
import android.widget.FrameLayout

/**
 * The view handed to the host: it holds the MapView as its first child and, stacked above it in
 * the order they are added, the markers' callout and label views. Those overlay views are placed
 * by AmapMarker through their FrameLayout.LayoutParams margins, so a plain FrameLayout is enough.
 */
class MapTouchHostLayout(context: Context) : FrameLayout(context)
