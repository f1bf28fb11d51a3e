/*
 * Builds one map with two markers, a polyline and a control, waits for the marker icons, then
 * reads the centre and region through the map context. It then decodes a generated QR image, sets
 * white status-bar text, and shares a mini program after installing a WeChat package with the
 * expected signature. Each answer goes through text, which spells out the known result types and
 * otherwise prints the class's simple name.
 */
package uts.sdk.modules

import android.view.ViewGroup
import com.amap.api.maps.MapView
import com.amap.api.maps.model.Marker
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uts.sdk.modules.uniMapAmap.AmapLocationObject
import uts.sdk.modules.uniMapAmap.MapContextGetRegionResult
import uts.sdk.modules.xxmbQrDecode.QrDecodeResult
import uts.sdk.modules.xxmbWxShareMp.WxShareMpResult

/**
 * The start: plays the host. It loads the four modules, opens a page holding an `amap` element and
 * calls each module through UTSBridge as the page's script would, printing each call and its answer.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    private fun show(call: String, answer: Any?) = println("$call -> " + text(answer))

    /**
     * Regions recurse into their corner objects, so they print as nested latitude and longitude
     * pairs, while the map and context objects fall through to their simple class names.
     */
    private fun text(value: Any?): String = when (value) {
        is AmapLocationObject -> "{latitude: ${value.latitude}, longitude: ${value.longitude}}"
        is MapContextGetRegionResult -> "{southwest: ${text(value.southwest)}, northeast: ${text(value.northeast)}}"
        is QrDecodeResult -> "{result: ${value.result}, scanType: ${value.scanType}}"
        is WxShareMpResult -> "{success: ${value.success}, errMsg: \"${value.errMsg}\"}"
        is List<*>, is String -> value.toString()
        else -> value!!.javaClass.simpleName
    }

    @Test
    fun run() {
        val host = Host()
        val map = host.createMap()
        show("uni-map-amap 19 new AmapMap(nativeView)", map)
        host.call(MAP, 22, map, 31.2304, 121.4737, false)
        // Marker 1 uses a generated 24 px PNG and an always-shown callout; marker 2 names a
        // relative icon path the test never creates and carries a label.
        host.call(MAP, 45, map, arr(
            json("id" to 1, "latitude" to 31.2304, "longitude" to 121.4737, "iconPath" to host.png("pin.png", null, 24, 24),
                "callout" to json("content" to "People's Square", "display" to "ALWAYS")),
            json("id" to 2, "latitude" to 31.2397, "longitude" to 121.4998, "iconPath" to "static/missing.png",
                "label" to json("content" to "The Bund")),
        ))
        host.call(MAP, 46, map, arr(json("points" to arr(
            json("latitude" to 31.2304, "longitude" to 121.4737), json("latitude" to 31.2397, "longitude" to 121.4998)),
            "color" to "#1E90FF", "width" to 4)))
        host.call(MAP, 49, map, arr(json("id" to 7, "iconPath" to host.png("control.png", null, 32, 32),
            "position" to json("left" to 10, "top" to 10, "width" to 32, "height" to 32), "clickable" to true)))
        // The MapView is the first child of the native view's layout, and its AMap holds every
        // overlay read below.
        val aMap = (host.nativeView.getAndroidView<ViewGroup>().getChildAt(0) as MapView).map
        // Icons are set off the main thread, so this polls until both markers carry one.
        host.waitFor { aMap.overlays.count { it is Marker && it.icon != null } == 2 }
        show("uni-map-amap 45, 46, 49 setMarkers, setPolyline, setControls", aMap.overlays.map { it.javaClass.simpleName })
        val context = host.context()
        show("uni-map-amap 51 createMapContext(\"map\")", context)
        val center = Calls()
        // Context calls take a JSON options object, and the success callback's first argument is
        // the answer printed next.
        host.call(MAP, 52, context, json("success" to center.fn))
        show("uni-map-amap 52 getCenterLocation", center.got.single())
        val region = Calls()
        host.call(MAP, 56, context, json("success" to region.fn))
        show("uni-map-amap 56 getRegion", region.got.single())

        var decoded: Any? = null
        // The callback keeps the result, or the error when there is no result, so either one ends
        // the wait.
        host.call(QR, 1, { res: Any?, err: Any? -> decoded = res ?: err }, host.png("qr.png", "https://example.com/qr?id=42"))
        host.waitFor { decoded != null }
        show("xxmb-qr-decode 1 decodeQrFromPath", decoded)

        host.call(STATUS_BAR, 0, true)
        show("xxmb-status-bar 0 setNativeStatusBarFrontWhite(true)", "done")

        // Installing WeChat first lets the share succeed instead of failing because the app is
        // missing.
        host.installWeChat()
        var shared: Any? = null
        host.call(WX, 0, { res: Any?, err: Any? -> shared = res ?: err }, json(
            "appId" to "wx0123456789abcdef", "universalLink" to "https://example.com/app/", "miniProgramId" to "gh_0123456789ab",
            "path" to "pages/index/index", "title" to "A mini program", "webUrl" to "https://example.com",
            "thumbPath" to host.png("thumb.png", null, 300, 240), "miniProgramType" to 0))
        // Runs pending main-thread work so the callback has set shared before it is printed.
        host.idle()
        show("xxmb-wx-share-mp 0 shareMiniProgramToWechat", shared)
    }
}
