/*
 * Drives the map module through Host's bridge calls and checks the results on the AMap and on the
 * host layout's children. Element calls take the AmapMap object (45 markers, 46 polylines, 47
 * polygons, 48 circles, 49 controls), and context calls take the object from createMapContext.
 * Images load off the main thread, so tests poll with waitFor. A loopback HTTP server serves the
 * app's files, holding names that start with slow until gate opens, which fixes the order in which
 * competing loads finish. advance moves the main looper's clock so animations end on demand.
 */
package uts.sdk.modules.uniMapAmap

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.amap.api.maps.MapView
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.GroundOverlay
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.NavigateArrow
import com.amap.api.maps.model.Polygon
import com.amap.api.maps.model.Polyline
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import uts.sdk.modules.Calls
import uts.sdk.modules.Host
import uts.sdk.modules.MAP
import uts.sdk.modules.arr
import uts.sdk.modules.json
import uts.sdk.modules.uniMapAmap.marker.AmapCalloutView
import uts.sdk.modules.uniMapAmap.marker.AmapLabelView

/** Markers, shapes, controls and ground overlays (M8–M12, M18, M22–M24) at density 2. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xhdpi")
class MapOverlayTest {
    /**
     * Each test gets a fresh host and map; the fields are built in declaration order, so layout
     * and mapView read the view that createMap has already shown and laid out.
     */
    private val host = Host()
    private val map = host.createMap()
    /**
     * The native view's layout holds the MapView as child 0, with the callout and label views
     * beside it.
     */
    private val layout = host.nativeView.getAndroidView<ViewGroup>()
    private val mapView = layout.getChildAt(0) as MapView
    private val aMap = mapView.map
    /**
     * Lazy, so tests that never use the context never create one.
     */
    private val ctx by lazy { host.context() }
    private val icon by lazy { host.png("m.png", null, 64, 64, Color.RED) }
    private val lat = 39.917355
    private val lng = 116.397553
    /**
     * An HTTPS loopback address that nothing here serves, so loading it fails: markers fall back
     * to the default icon, and ground overlays call fail.
     */
    private val remote = "https://127.0.0.1:9/x.png"
    /**
     * Stays closed until a test counts it down; the server makes slow requests wait on it for up
     * to 10 seconds.
     */
    private val gate = CountDownLatch(1)

    /** The app's files over HTTP; a "slow" one waits for [gate]. */
    private val server = lazy {
        // Port 0 lets the system choose a free port, which url reads back from address.port.
        HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") {
                val name = it.requestURI.path.removePrefix("/")
                if (name.startsWith("slow")) gate.await(10, TimeUnit.SECONDS)
                val png = File(host.activity.filesDir, name).readBytes()
                it.sendResponseHeaders(200, png.size.toLong())
                it.responseBody.use { o -> o.write(png) }
            }
            start()
        }
    }
    private fun url(name: String) = "http://localhost:${server.value.address.port}/$name"
    /**
     * A blue 64 by 64 PNG fetched over HTTP, the loadable counterpart of remote.
     */
    private val served by lazy { url(File(host.png("b.png", null, 64, 64, Color.BLUE)).name) }

    @After
    fun stopServer() {
        // Stops the server only if a test started it, since reading value would otherwise create
        // one.
        if (server.isInitialized()) server.value.stop(0)
    }

    /** Marker [id] sits at lat + (2 - id) * 0.004: id 1 above the centre, id 2 on it. */
    private fun mk(id: Int, vararg more: Pair<String, Any?>) =
        json("id" to id, "latitude" to lat + (2 - id) * 0.004, "longitude" to lng, "iconPath" to icon, *more)

    private fun p(la: Double, ln: Double) = json("latitude" to la, "longitude" to ln)
    private fun markers() = aMap.overlays.filterIsInstance<Marker>()
    /**
     * mk spaces markers 0.004 degrees apart, so a 1e-3 tolerance picks exactly one; single fails
     * on no match or several matches.
     */
    private fun markerOf(id: Int) = markers().single { Math.abs(it.position.latitude - (lat + (2 - id) * 0.004)) < 1e-3 }
    private inline fun <reified T> views() = (0 until layout.childCount).map { layout.getChildAt(it) }.filterIsInstance<T>()
    private fun callout(id: Int) = views<AmapCalloutView>().single { it.markerId == id }
    /**
     * Failures arrive as MapContextFail with a numeric errCode, and successes arrive as JSON
     * objects carrying errMsg.
     */
    private fun code(x: Any?) = (x as MapContextFail).errCode
    private fun msg(x: Any?) = (x as io.dcloud.uts.UTSJSONObject)["errMsg"]
    /**
     * Moves the paused main looper's clock forward by ms and runs every frame due in that span.
     */
    private fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun tapIcon(m: Marker) {
        // The projected position is the anchor point, so shifting by (0.5 - anchor) of the icon
        // size reaches the icon's centre: with anchor (0.5, 1) and a 64 px icon the tap lands 32
        // px above the projected point.
        val s = aMap.projection.toScreenLocation(m.position)
        host.tap(layout, s.x + (0.5f - m.anchorU) * m.icon!!.width, s.y + (0.5f - m.anchorV) * m.icon!!.height)
    }

    private fun assertAt(la: Double, ln: Double, m: Marker) {
        // A 5e-5 degree tolerance, far below the 0.004 spacing between test markers.
        assertEquals(la, m.position.latitude, 5e-5)
        assertEquals(ln, m.position.longitude, 5e-5)
    }

    @Test
    fun markerIconsSizeRotateAlphaAnchorAndDefaultIcon() {
        // Marker 1 asks for 20 by 30 at density 2, so its icon is 40 by 60 px and (20, 30) is its
        // centre; a rotate of 90 reads back as rotateAngle 270, that is 360 minus the given angle.
        host.call(MAP, 45, map, arr(
            mk(1, "width" to 20, "height" to 30, "rotate" to 90, "alpha" to 0.5, "anchor" to json("x" to 0.2, "y" to 0.7)),
            mk(2, "iconPath" to remote), mk(3, "iconPath" to served)))
        // Icons load off the main thread, so this polls until all three markers exist.
        host.waitFor { markers().size == 3 }
        val local = markerOf(1)
        assertEquals(listOf(40, 60), listOf(local.icon!!.width, local.icon!!.height))
        assertEquals(Color.RED, local.icon!!.bitmap.getPixel(20, 30))
        assertEquals(270f, local.rotateAngle, 0.01f)
        assertEquals(listOf(0.5f, 0.2f, 0.7f), listOf(local.alpha, local.anchorU, local.anchorV))
        val res = host.activity.resources
        // Marker 2's remote icon cannot load, so it shows the module's uni_app_map_marker_ic
        // drawable; the expected bitmap draws that drawable at its intrinsic size for a
        // pixel-by-pixel comparison.
        val d = host.activity.getDrawable(res.getIdentifier("uni_app_map_marker_ic", "drawable", host.activity.packageName))!!
        val expected = Bitmap.createBitmap(d.intrinsicWidth, d.intrinsicHeight, Bitmap.Config.ARGB_8888)
        d.setBounds(0, 0, expected.width, expected.height)
        d.draw(Canvas(expected))
        assertTrue(markerOf(2).icon!!.bitmap.sameAs(expected))
        assertEquals(Color.BLUE, markerOf(3).icon!!.bitmap.getPixel(10, 10))
    }

    @Test
    fun calloutsLabelAndTaps() {
        // The listeners are registered before the markers are set, so no event is missed.
        val markerTaps = host.events("markertap")
        val calloutTaps = host.events("callouttap")
        host.call(MAP, 45, map, arr(
            mk(1, "callout" to json("content" to "always", "display" to "ALWAYS"), "label" to json("content" to "L")),
            mk(2, "callout" to json("content" to "by click"))))
        host.waitFor { markers().size == 2 }
        // The extra idle lets a layout pass run, so the overlay views have a size and get placed.
        host.idle()
        val always = callout(1)
        val byClick = callout(2)
        assertEquals(View.VISIBLE, always.visibility)
        // With the default bottom anchor, the 64 px icon spans y - 64 to y, so the callout must
        // end at or above the icon's top.
        assertTrue(always.top >= 0 && always.bottom <= aMap.projection.toScreenLocation(markerOf(1).position).y - 64)
        // A callout with no display stays hidden until its marker is tapped.
        assertEquals(View.INVISIBLE, byClick.visibility)
        val label = views<AmapLabelView>().single()
        val s = aMap.projection.toScreenLocation(markerOf(1).position)
        assertEquals(View.VISIBLE, label.visibility)
        // The label starts 32 px right of the projected point, the right edge of the centred 64 px
        // icon.
        assertEquals(s.x + 32, label.left)

        // Tapping the icon reports markertap for id 2 and shows its callout; a tap on empty map at
        // (5, 5) hides it again but leaves the ALWAYS callout shown.
        tapIcon(markerOf(2))
        assertEquals(listOf(2), markerTaps.map { it.detail["markerId"] })
        assertEquals(View.VISIBLE, byClick.visibility)
        host.tap(layout, 5f, 5f)
        assertEquals(View.INVISIBLE, byClick.visibility)
        assertEquals(View.VISIBLE, always.visibility)

        // A tap on the callout's centre reports callouttap only, so markerTaps stays at one.
        host.tap(layout, always.left + always.width / 2f, always.top + always.height / 2f)
        assertEquals(listOf(1), calloutTaps.map { it.detail["markerId"] })
        assertEquals(1, markerTaps.size)
    }

    @Test
    fun setMarkersUpdatesInPlaceCreatesAndDestroys() {
        // Both models carry id 1: the first creates the marker with the slow icon and the second
        // updates it in place. Releasing the gate lets the slow load finish, and the wait checks
        // that the later rotate of 90 (angle 270) still holds.
        host.call(MAP, 45, map, arr(mk(1, "iconPath" to url(File(host.png("slow.png", null, 8, 8)).name)), mk(1, "rotate" to 90)))
        gate.countDown()
        host.waitFor { markers().singleOrNull()?.rotateAngle == 270f }
        assertEquals(270f, markerOf(1).rotateAngle, 0.01f)
        host.call(MAP, 45, map, arr(mk(1), mk(2, "callout" to json("content" to "c"))))
        host.waitFor { markers().size == 2 }
        val first = markerOf(1)
        val second = markerOf(2)
        // Id 1 stays and is updated, id 2 is absent and so destroyed together with its callout
        // view, and id 3 is new.
        host.call(MAP, 45, map, arr(mk(1, "rotate" to 90), mk(3)))
        host.waitFor { markers().size == 2 && first.rotateAngle == 270f }
        // assertSame shows that the update reused the AMap marker rather than replacing it.
        assertSame(first, markerOf(1))
        assertFalse(second in markers())
        assertTrue(views<AmapCalloutView>().isEmpty())
        assertEquals(1, markers().count { it !== first })
    }

    @Test
    fun contextAddMarkersClearOrAppendAndRemoveMarkers() {
        val ok = Calls()
        host.call(MAP, 59, ctx, json("markers" to arr(mk(1, "iconPath" to served)), "success" to ok.fn))
        // clear false appends marker 2 to marker 1, and clear true below replaces both with marker
        // 3.
        host.call(MAP, 59, ctx, json("markers" to arr(mk(2)), "clear" to false))
        host.waitFor { markers().size == 2 }
        assertEquals(Color.BLUE, markerOf(1).icon!!.bitmap.getPixel(10, 10))
        host.call(MAP, 59, ctx, json("markers" to arr(mk(3)), "clear" to true))
        host.waitFor { markers().size == 1 }
        markerOf(3)
        // Id 99 is not shown and is ignored, and the call still succeeds.
        host.call(MAP, 62, ctx, json("markerIds" to arr(3, 99), "success" to ok.fn))
        assertTrue(markers().isEmpty())
        // Only the first add and the remove pass a success callback, so exactly two messages
        // arrive.
        assertEquals(listOf("addMarkers:ok", "removeMarkers:ok"), ok.got.map { msg(it) })
    }

    @Test
    fun translateMarkerAutoRotateRotateAndUnknownMarker() {
        host.call(MAP, 45, map, arr(mk(1, "anchor" to json("x" to 0.5, "y" to 0.5))))
        host.waitFor { markers().size == 1 }
        val m = markers().single()
        val ok = Calls()
        val bad = Calls()
        val la = lat + 0.004
        // Moves due east with autoRotate over 500 ms, and nothing calls back before the clock
        // advances.
        host.call(MAP, 54, ctx, json("markerId" to 1, "destination" to p(la, lng + 0.01), "autoRotate" to true,
            "duration" to 500, "success" to ok.fn))
        assertTrue(ok.got.isEmpty())
        advance(600)
        assertEquals(listOf("translateMarker:ok"), ok.got.map { msg(it) })
        assertAt(la, lng + 0.01, m)
        // Heading east reads back as rotateAngle 270.
        assertEquals(270f, m.rotateAngle, 0.01f)

        // An explicit rotate of 45 wins over autoRotate and reads back as 315.
        host.call(MAP, 54, ctx, json("markerId" to 1, "destination" to p(la - 0.01, lng), "rotate" to 45,
            "autoRotate" to true, "duration" to 100, "success" to ok.fn))
        advance(200)
        assertEquals(2, ok.got.size)
        assertAt(la - 0.01, lng, m)
        assertEquals(315f, m.rotateAngle, 0.01f)

        // Marker 9 is not shown, so fail receives code 500003 without any clock advance.
        host.call(MAP, 54, ctx, json("markerId" to 9, "destination" to p(lat, lng), "fail" to bad.fn))
        assertEquals(listOf(500003), bad.got.map { code(it) })
    }

    @Test
    fun moveAlongEndsAtLastPointAndUnknownMarkerFails() {
        host.call(MAP, 45, map, arr(mk(2, "anchor" to json("x" to 0.5, "y" to 0.5))))
        host.waitFor { markers().size == 1 }
        val m = markers().single()
        val ok = Calls()
        val bad = Calls()
        // Three legs; the last runs due north from (lat + 0.002, lng + 0.003) to (lat + 0.004, lng
        // + 0.003), and the marker ends there with rotateAngle 0.
        val path = arr(p(lat + 0.002, lng), p(lat + 0.002, lng + 0.003), p(lat + 0.004, lng + 0.003))
        host.call(MAP, 60, ctx, json("markerId" to 2, "path" to path, "duration" to 300, "success" to ok.fn))
        advance(400)
        assertEquals(listOf("moveAlong:ok"), ok.got.map { msg(it) })
        assertAt(lat + 0.004, lng + 0.003, m)
        assertEquals(0f, m.rotateAngle, 0.01f)
        // Unknown id 7 fails with the same 500003 code as translateMarker.
        host.call(MAP, 60, ctx, json("markerId" to 7, "path" to path, "fail" to bad.fn))
        assertEquals(listOf(500003), bad.got.map { code(it) })
    }

    @Test
    fun polylinesColourGradientDottedBorderAndArrows() {
        val arrow = host.png("a.png", null, 16, 8, Color.BLUE)
        val pts = arr(p(lat, lng), p(lat, lng + 0.01))
        // Four specs yield five polylines, because the dotted line with a border is drawn as two:
        // a wider border line beneath the line itself.
        host.call(MAP, 46, map, arr(
            json("points" to pts, "color" to "#ff0000", "width" to 4, "dottedLine" to true, "borderColor" to "#0000ff", "borderWidth" to 1),
            json("points" to pts, "colorList" to arr("#ff0000", "#00ff00")),
            json("points" to pts, "arrowLine" to true, "arrowIconPath" to arrow),
            json("points" to pts, "arrowLine" to true, "arrowIconPath" to remote)))
        host.waitFor { aMap.overlays.any { it is NavigateArrow } }
        val lines = aMap.overlays.filterIsInstance<Polyline>().map { it.options }
        assertEquals(5, lines.size)
        val (border, line) = lines
        // Width 4 at density 2 gives 8 px, and the border adds borderWidth on each side, (4 + 2 *
        // 1) * 2 = 12 px, at zIndex 0 under the line's 1.
        assertEquals(listOf(Color.BLUE, 12f, false, 0f), listOf(border.color, border.width, border.isDottedLine, border.zIndex))
        assertEquals(listOf(Color.RED, 8f, true, 1f), listOf(line.color, line.width, line.isDottedLine, line.zIndex))
        // colorList makes a gradient line with one colour value per entry.
        assertEquals(listOf(Color.RED, Color.GREEN), lines[2].colorValues)
        assertTrue(lines[2].isUseGradient)
        val arrows = markers()
        assertTrue(arrows.size > 1)
        // Only the local arrow icon yields markers: unclickable, each 8 by 16 px, with rotateAngle
        // 270.
        assertTrue(arrows.all { !it.isClickable && it.icon!!.width == 8 && it.icon!!.height == 16 && it.rotateAngle == 270f })
        // Exactly one NavigateArrow is drawn, with top colour 0xFF2DD7FF.
        assertEquals(0xFF2DD7FF.toInt(), aMap.overlays.filterIsInstance<NavigateArrow>().single().options.topColor)

        // A new call clears every earlier overlay, and arrowLine without arrowIconPath adds
        // nothing beyond the polyline.
        host.call(MAP, 46, map, arr(json("points" to pts, "arrowLine" to true)))
        host.idle()
        assertEquals(1, aMap.overlays.size)
        assertTrue(aMap.overlays.single() is Polyline)
    }

    @Test
    fun polygonsByZIndexSkippingTooFewPoints() {
        val tri = arr(p(lat, lng), p(lat + 0.01, lng), p(lat, lng + 0.01))
        host.call(MAP, 47, map, arr(
            json("points" to tri, "strokeWidth" to 3, "strokeColor" to "#ff0000", "fillColor" to "#00ff0080", "zIndex" to 2),
            json("points" to tri, "zIndex" to 1),
            json("points" to arr(p(lat, lng), p(lat, lng + 0.01)))))
        val polys = aMap.overlays.filterIsInstance<Polygon>().map { it.options }
        assertEquals(listOf(1f, 2f), polys.map { it.zIndex })
        // strokeWidth 3 doubles to 6 px, and fillColor #00ff0080 is read with alpha last, giving
        // 0x8000FF00.
        assertEquals(listOf(6f, Color.RED, 0x8000FF00.toInt()), listOf(polys[1].strokeWidth, polys[1].strokeColor, polys[1].fillColor))
        assertEquals(LatLng(lat + 0.01, lng), polys[1].points[1])
        // An empty list removes all polygons.
        host.call(MAP, 47, map, arr())
        assertTrue(aMap.overlays.isEmpty())
    }

    @Test
    fun circlesReplacedOnEachCall() {
        host.call(MAP, 48, map, arr(json("latitude" to lat, "longitude" to lng, "radius" to 100,
            "color" to "#ff0000", "fillColor" to "#0000ff", "strokeWidth" to 2)))
        val c = aMap.overlays.filterIsInstance<Circle>().single().options
        // strokeWidth 2 doubles to 4 px, and the radius stays in metres, unscaled.
        assertEquals(listOf(LatLng(lat, lng), 100.0, Color.RED, Color.BLUE, 4f), listOf(c.center, c.radius, c.strokeColor, c.fillColor, c.strokeWidth))
        // A second call replaces the first circle, leaving one with radius 5.
        host.call(MAP, 48, map, arr(json("latitude" to lat, "longitude" to lng, "radius" to 5)))
        assertEquals(5.0, aMap.overlays.filterIsInstance<Circle>().single().options.radius, 0.0)
    }

    @Test
    fun controlsShowIconsAndOnlyClickableOnesReportTaps() {
        val taps = host.events("controltap")
        val img = host.png("c.png", null, 20, 20, Color.GREEN)
        host.call(MAP, 49, map, arr(
            json("id" to 7, "iconPath" to img, "clickable" to true, "position" to json("left" to 10, "top" to 20, "width" to 30, "height" to 30)),
            json("id" to 8, "iconPath" to img, "position" to json("left" to 100, "top" to 20, "width" to 30, "height" to 30))))
        // The control views are children of the MapView itself, in the order given.
        val (a, b) = (0 until mapView.childCount).map { mapView.getChildAt(it) as ImageView }
        host.waitFor { a.drawable != null && b.drawable != null }
        host.idle()
        assertEquals(Color.GREEN, (a.drawable as BitmapDrawable).bitmap.getPixel(10, 10))
        // Position values double at density 2: left 10, top 20 and size 30 become 20, 40 and 60.
        assertEquals(listOf(20, 40, 60, 60), listOf(a.left, a.top, a.width, a.height))
        // (50, 70) is the centre of control 7, which spans x 20 to 80 and y 40 to 100.
        host.tap(layout, 50f, 70f)
        assertEquals(listOf(7), taps.map { it.detail["controlId"] })
        // (230, 70) is the centre of control 8, which is not clickable, so no event is added.
        host.tap(layout, 230f, 70f)
        assertEquals(1, taps.size)
    }

    @Test
    fun groundOverlayAddUpdateRemoveAndFailures() {
        val ok = Calls()
        val bad = Calls()
        val bounds = json("southwest" to p(lat, lng), "northeast" to p(lat + 0.01, lng + 0.01))
        val grounds = { aMap.overlays.filterIsInstance<GroundOverlay>() }
        // opacity 0.75 reads back as transparency 0.25, that is 1 minus opacity.
        host.call(MAP, 58, ctx, json("id" to "g", "src" to host.png("g.png", null, 10, 10, Color.RED), "bounds" to bounds,
            "visible" to true, "opacity" to 0.75, "success" to ok.fn))
        host.waitFor { ok.got.isNotEmpty() }
        val g = grounds().single().options
        assertEquals(listOf(10, true, 0.25f, LatLng(lat + 0.01, lng + 0.01)), listOf(g.image!!.width, g.isVisible, g.transparency, g.bounds!!.northeast))

        // The update swaps in the 12 px image and sets zIndex 3 on the same id.
        host.call(MAP, 63, ctx, json("id" to "g", "src" to host.png("h.png", null, 12, 12, Color.RED), "bounds" to bounds,
            "zIndex" to 3, "success" to ok.fn))
        host.waitFor { ok.got.size == 2 }
        assertEquals(listOf(12, 3f), grounds().single().options.let { listOf(it.image!!.width, it.zIndex) })

        // The unloadable remote source fails with 500006, and removing the unknown id nope fails
        // with 500005.
        host.call(MAP, 58, ctx, json("id" to "r", "src" to remote, "bounds" to bounds, "fail" to bad.fn))
        host.waitFor { bad.got.isNotEmpty() }
        host.call(MAP, 61, ctx, json("id" to "g", "success" to ok.fn))
        host.call(MAP, 61, ctx, json("id" to "nope", "fail" to bad.fn))
        assertTrue(grounds().isEmpty())
        assertEquals(listOf("addGroundOverlay:ok", "updateGroundOverlay:ok", "removeGroundOverlay:ok"), ok.got.map { msg(it) })
        assertEquals(listOf(500006, 500005), bad.got.map { code(it) })
    }

    @Test
    fun groundOverlayChangedWhileLoadingKeepsOnlyTheLastRequest() {
        val ok = Calls()
        val bad = Calls()
        val bounds = json("southwest" to p(lat, lng), "northeast" to p(lat + 0.01, lng + 0.01))
        val img = { name: String, size: Int -> File(host.png(name, null, size, size, Color.RED)).name }
        // Each slow request is overtaken before the gate opens: p by a second update, and q by a
        // remove while its add still loads.
        host.call(MAP, 63, ctx, json("id" to "p", "src" to url(img("slow1.png", 10)), "bounds" to bounds, "fail" to bad.fn))
        host.call(MAP, 63, ctx, json("id" to "p", "src" to url(img("p2.png", 12)), "bounds" to bounds, "success" to ok.fn))
        host.call(MAP, 58, ctx, json("id" to "q", "src" to url(img("slow2.png", 14)), "bounds" to bounds, "fail" to bad.fn))
        host.call(MAP, 61, ctx, json("id" to "q", "success" to ok.fn))
        gate.countDown()
        host.waitFor { ok.got.size + bad.got.size == 4 }
        host.idle()
        // Only p's later 12 px image is drawn, and q leaves nothing behind.
        assertEquals(listOf(12), aMap.overlays.filterIsInstance<GroundOverlay>().map { it.options.image!!.width })
        assertEquals(setOf("removeGroundOverlay:ok", "updateGroundOverlay:ok"), ok.got.map { msg(it) }.toSet())
        // Both overtaken requests fail with 500012.
        assertEquals(listOf(500012, 500012), bad.got.map { code(it) })
    }
}
