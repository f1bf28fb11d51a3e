/*
 * Exercises the uni-map-amap module on the JVM by calling its methods through host.call(MAP, id,
 * ...) and checking what reaches the real AMap objects, the element and the callbacks. Each test
 * builds its own Host and usually a map, whose native view is a MapTouchHostLayout holding a
 * MapView. The test then drives camera, layer, gesture, location, tap and context calls and reads
 * the results back from the AMap camera, its UI settings, event lists or callback payloads.
 * Private helpers use reflection to read the element's internal map or to clear a context's weak
 * reference, and a dynamic proxy records lifecycle calls by name. Calls captures each argument
 * handed to a callback in its got list.
 */
package uts.sdk.modules.uniMapAmap

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Point
import android.location.Location
import android.location.LocationManager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.Poi
import io.dcloud.uniapp.extapi.ComponentPublicInstance
import io.dcloud.uniapp.extapi.getCurrentPages
import io.dcloud.uniappxv.runtime.UniActivityParams
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSJSONObject
import java.lang.ref.WeakReference
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uts.sdk.modules.Calls
import uts.sdk.modules.Host
import uts.sdk.modules.MAP
import uts.sdk.modules.arr
import uts.sdk.modules.json

/**
 * Robolectric supplies working Activity, LocationManager, permission and MotionEvent classes, and
 * shadowOf exposes their test controls, such as granting permissions or simulating a fix.
 */
@RunWith(RobolectricTestRunner::class)
class MapTest {
    /**
     * Builds the latitude/longitude object used both for point lists and for option fields such as
     * destination, e.g. pt(30.0, 120.0).
     */
    private fun pt(lat: Double, lng: Double) = json("latitude" to lat, "longitude" to lng)

    /**
     * The host's Android view is a container whose first child must be the MapView; before
     * createMap the cast fails with ClassCastException.
     */
    private fun mapView(host: Host) = host.nativeView.getAndroidView<ViewGroup>().getChildAt(0) as MapView

    private fun aMap(host: Host): AMap = mapView(host).map

    /**
     * getDeclaredField sees only fields declared on UniAmapElement itself, so renaming internalMap
     * or moving it to a superclass makes this throw NoSuchFieldException.
     */
    private fun elementMap(host: Host) =
        UniAmapElement::class.java.getDeclaredField("internalMap").apply { isAccessible = true }.get(host.amap)

    /** The map a context holds weakly is gone. */
    private fun forget(ctx: Any) =
        (AmapContextImpl::class.java.getDeclaredField("internalMap").apply { isAccessible = true }.get(ctx) as WeakReference<*>).clear()

    /** An IInternalMap that records the names of the methods called on it. */
    private fun recorder(calls: MutableList<String>) =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IInternalMap::class.java)) { _, m, _ -> calls.add(m.name); null } as IInternalMap

    /**
     * The tolerance of 1e-6 degrees is about 0.1 m of latitude, so the comparison allows for
     * rounding in the stored camera target.
     */
    private fun assertAt(amap: AMap, lat: Double, lng: Double) {
        assertEquals(lat, amap.cameraPosition.target.latitude, 1e-6)
        assertEquals(lng, amap.cameraPosition.target.longitude, 1e-6)
    }

    /**
     * The box is inclusive on all sides and takes (latitude, longitude) pairs; it requires sw
     * longitude <= ne longitude, which holds for every region in these tests. The message names
     * the point that fell outside.
     */
    private fun assertInside(sw: Pair<Double, Double>, ne: Pair<Double, Double>, lat: Double, lng: Double) =
        assertTrue("$lat,$lng", lat >= sw.first && lat <= ne.first && lng >= sw.second && lng <= ne.second)

    /**
     * single() throws unless exactly one callback argument arrived, so this also checks that fail
     * fired once; the cast checks the argument's type.
     */
    private fun fail(calls: Calls) = calls.got.single() as MapContextFail

    /**
     * Like fail, this demands exactly one callback argument, here a success payload read through
     * its errMsg key.
     */
    private fun errMsg(calls: Calls) = (calls.got.single() as UTSJSONObject)["errMsg"]

    /**
     * Every event uses downTime 0 and takes its eventTime from time; the drag below uses 0, 20 and
     * 40 ms, so down, move and up form one gesture.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float, time: Long) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0))

    @Test
    fun elementNamesViewAndSetMap() {
        val host = Host()
        assertTrue(host.amap is UniAmapElement)
        // A fresh element reports "AMAP" for both names. Each setter returns true, after which its
        // own getter returns the new value while the other name is unchanged.
        assertEquals("AMAP", host.call(MAP, 0, host.amap))
        assertEquals(true, host.call(MAP, 1, host.amap, "MAP-X"))
        assertEquals("MAP-X", host.call(MAP, 0, host.amap))
        assertEquals("AMAP", host.call(MAP, 2, host.amap))
        assertEquals(true, host.call(MAP, 3, host.amap, "NODE-X"))
        assertEquals("NODE-X", host.call(MAP, 2, host.amap))
        val map = host.createMap()
        assertSame(host.nativeView.getAndroidView<View>(), (host.amap as UniAmapElement).getAndroidView<View>())
        // The error text checked later shows id 4 is setMap. With no argument it leaves the
        // internal map null; given the value read from the map, it installs map.internalMap.
        host.call(MAP, 4, host.amap)
        assertNull(elementMap(host))
        host.call(MAP, 4, host.amap, host.call(MAP, 15, map))
        assertSame(map.internalMap, elementMap(host))
    }

    @Test
    fun createThenDestroyMap() {
        val host = Host()
        // The returned list keeps collecting events after this call, so it must be taken before
        // createMap to see the one update.
        val updated = host.events("updated")
        val map = host.createMap()
        val view = host.nativeView.getAndroidView<ViewGroup>()
        assertTrue(view is MapTouchHostLayout && view.getChildAt(0) is MapView)
        assertSame(map.internalMap, elementMap(host))
        assertEquals(1, updated.size)
        assertNotNull(host.context())
        assertNotNull(host.call(MAP, 17, map))
        // After this call the context lookup for "map" is null, the map yields nothing, it is
        // unregistered from UTSBridge, and the host layout is empty.
        host.call(MAP, 21, map)
        assertNull(host.call(MAP, 51, "map"))
        assertNull(host.call(MAP, 17, map))
        assertFalse(UTSBridge.isRegistered(map))
        assertEquals(0, view.childCount)
    }

    @Test
    fun activityLifecycleReachesMap() {
        val host = Host()
        val activity = Robolectric.buildActivity(Activity::class.java).create()
        // The Robolectric activity becomes the uni activity before the map is built, so its
        // lifecycle transitions below can reach the map.
        UTSAndroid.setUniActivity(activity.get())
        val map = host.call(MAP, 19, host.nativeView)!!
        val callback = host.call(MAP, 17, map)!!
        assertSame(host.call(MAP, 15, map), host.call(MAP, 5, callback))
        val calls = mutableListOf<String>()
        // The proxy replaces the callback's internal map, so each activity transition shows up in
        // calls by method name, in lifecycle order.
        assertEquals(true, host.call(MAP, 6, callback, recorder(calls)))
        activity.start().resume().pause().stop().destroy()
        val all = listOf("onStart", "onResume", "onPause", "onStop", "onDestroy")
        assertEquals(all, calls)
        val direct = mutableListOf<String>()
        // The same five names must also arrive, in the same order, when ids 8..12 are called
        // directly on an object built around a recorder.
        val own = host.call(MAP, 7, recorder(direct))
        for (id in 8..12) host.call(MAP, id, own, UniActivityParams())
        assertEquals(all, direct)
    }

    @Test
    fun cameraSetAndReadBack() {
        val host = Host()
        val map = host.createMap()
        val ctx = host.context()
        val amap = aMap(host)
        host.call(MAP, 22, map, 30.0, 120.0, false)
        val center = Calls()
        host.call(MAP, 52, ctx, json("success" to center.fn))
        val c = center.got.single() as AmapLocationObject
        assertEquals(30.0, c.latitude.toDouble(), 1e-9)
        assertEquals(120.0, c.longitude.toDouble(), 1e-9)
        host.call(MAP, 23, map, 12)
        assertEquals(12, host.call(MAP, 26, map))
        val scale = Calls()
        host.call(MAP, 57, ctx, json("success" to scale.fn))
        assertEquals(12, (scale.got.single() as MapContextGetScaleResult).scale)
        // Values set afterwards are held inside these two limits: with 5 set, a request for 3
        // reads back 5; with 10 set, 15 reads back 10.
        host.call(MAP, 24, map, 5)
        host.call(MAP, 23, map, 3)
        assertEquals(5, host.call(MAP, 26, map))
        host.call(MAP, 25, map, 10)
        host.call(MAP, 23, map, 15, false)
        assertEquals(10, host.call(MAP, 26, map))
        host.call(MAP, 34, map, -90)
        // Bearings wrap modulo 360, so -90 reads back as 270 and 450 as 90.
        assertEquals(270f, amap.cameraPosition.bearing)
        host.call(MAP, 34, map, 450, false)
        assertEquals(90f, amap.cameraPosition.bearing)
        host.call(MAP, 42, map, 75)
        // Tilt is clamped to 0..60, so 75 gives 60 and -5 gives 0.
        assertEquals(60f, amap.cameraPosition.tilt)
        host.call(MAP, 42, map, -5, false)
        assertEquals(0f, amap.cameraPosition.tilt)
        // A single call sets target, zoom, tilt and bearing together; its bearing of 400 wraps to
        // 40.
        host.call(MAP, 43, map, 31.0, 121.0, 8, 30, 400, false)
        assertAt(amap, 31.0, 121.0)
        assertEquals(8f, amap.cameraPosition.zoom)
        assertEquals(30f, amap.cameraPosition.tilt)
        assertEquals(40f, amap.cameraPosition.bearing)
        // A centre of (0, 0) counts as no centre.
        host.call(MAP, 22, map, 0.0, 0.0)
        val none = Calls()
        host.call(MAP, 52, ctx, json("fail" to none.fn))
        assertEquals(500001, fail(none).errCode)
    }

    @Test
    fun layers() {
        val host = Host()
        val map = host.createMap()
        val amap = aMap(host)
        host.call(MAP, 27, map, "satellite")
        assertEquals(2, amap.mapType)
        // The numeric string "3" is taken as mapType 3 directly; "night" then leaves the type at
        // 3.
        host.call(MAP, 28, map, "3")
        assertEquals(3, amap.mapType)
        host.call(MAP, 28, map, "night")
        assertEquals(3, amap.mapType)
        host.call(MAP, 31, map, false)
        assertEquals(1, amap.mapType)
        host.call(MAP, 31, map, true)
        assertEquals(2, amap.mapType)
        host.call(MAP, 30, map, true)
        host.call(MAP, 38, map, false)
        host.call(MAP, 39, map, false)
        host.call(MAP, 40, map, true)
        assertTrue(amap.isTrafficEnabled)
        assertFalse(amap.isBuildingsShown)
        assertFalse(amap.isMapTextShown)
        assertTrue(amap.isIndoorMapShown)
    }

    @Test
    fun gesturesAndControls() {
        val host = Host()
        val map = host.createMap()
        val ui = aMap(host).uiSettings
        // Four settings turn off zoom, rotate, scroll and tilt gestures, and two turn on compass
        // and scale controls. The combined assertions do not say which setting failed.
        for (id in listOf(32, 33, 35, 41)) host.call(MAP, id, map, false)
        host.call(MAP, 36, map, true)
        host.call(MAP, 37, map, true)
        assertFalse(ui.isZoomGesturesEnabled || ui.isRotateGesturesEnabled || ui.isScrollGesturesEnabled || ui.isTiltGesturesEnabled)
        assertTrue(ui.isCompassEnabled && ui.isScaleControlsEnabled)
    }

    @Test
    fun locationPermissionShowLocationAndAnchorTap() {
        val host = Host()
        val map = host.createMap()
        val amap = aMap(host)
        val asked = Calls()
        // Without the permission, the callback is held back. Granting it and replaying
        // Robolectric's last request through UTSAndroid.onRequestPermissionsResult releases it
        // exactly once.
        host.call(MAP, 44, map, asked.fn)
        assertTrue(asked.got.isEmpty())
        shadowOf(host.activity.application).grantPermissions(ACCESS_FINE_LOCATION)
        val request = shadowOf(host.activity).lastRequestedPermission
        UTSAndroid.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(1, asked.got.size)
        val granted = Calls()
        // With the permission already granted, the callback fires during the call.
        host.call(MAP, 44, map, granted.fn)
        assertEquals(1, granted.got.size)
        // The time is set because AMapLocationClient.lastKnownLocation picks the provider fix with
        // the newest time.
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.2; longitude = 121.5; time = System.currentTimeMillis() }
        shadowOf(host.activity.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        host.call(MAP, 29, map, true)
        host.idle()
        assertTrue(amap.isMyLocationEnabled)
        assertEquals(5, amap.myLocationStyle.myLocationType)
        val ok = Calls()
        host.call(MAP, 53, host.context(), json("success" to ok.fn))
        assertEquals("moveToLocation:ok", errMsg(ok))
        assertAt(amap, 31.2, 121.5)
        // The dot is now at the centre: a tap on it is an anchor tap, not a map tap.
        val anchor = host.events("anchorpointtap")
        val taps = host.events("tapNative")
        val view = mapView(host)
        // The tap lands in the exact centre of the MapView, where the camera target now sits.
        host.tap(view, view.width / 2f, view.height / 2f)
        assertEquals(31.2, anchor.single().detail["latitude"] as Double, 1e-9)
        assertTrue(taps.isEmpty())
    }

    @Test
    fun moveToLocationBranches() {
        val host = Host()
        val map = host.createMap()
        val ctx = host.context()
        shadowOf(host.activity.application).grantPermissions(ACCESS_FINE_LOCATION)
        host.call(MAP, 29, map, true)
        host.idle()
        // No fix is simulated here, so a move without coordinates fails with 500002. A latitude
        // alone fails with 500012, and both together move the camera.
        val noFix = Calls()
        host.call(MAP, 53, ctx, json("fail" to noFix.fn))
        assertEquals(500002, fail(noFix).errCode)
        val one = Calls()
        host.call(MAP, 53, ctx, json("latitude" to 30.0, "fail" to one.fn))
        assertEquals(500012, fail(one).errCode)
        val ok = Calls()
        host.call(MAP, 53, ctx, json("latitude" to 30.0, "longitude" to 120.0, "success" to ok.fn))
        assertEquals("moveToLocation:ok", errMsg(ok))
        assertAt(aMap(host), 30.0, 120.0)
    }

    @Test
    fun includePointsNoneOneEqualSeveral() {
        val host = Host()
        val map = host.createMap()
        val amap = aMap(host)
        val before = amap.cameraPosition
        // An empty list leaves the very same CameraPosition instance, so the camera is not updated
        // at all.
        host.call(MAP, 50, map, arr(), false)
        assertSame(before, amap.cameraPosition)
        host.call(MAP, 50, map, arr(pt(30.0, 120.0)), false)
        assertAt(amap, 30.0, 120.0)
        // Two equal points make a zero-size box; the camera centres on them and the zoom stays as
        // it was.
        host.call(MAP, 50, map, arr(pt(31.0, 121.0), pt(31.0, 121.0)), false)
        assertAt(amap, 31.0, 121.0)
        assertEquals(before.zoom, amap.cameraPosition.zoom)
        val points = listOf(30.0 to 120.0, 32.0 to 123.0, 29.0 to 118.0)
        host.call(MAP, 50, map, arr(*points.map { pt(it.first, it.second) }.toTypedArray()), false)
        // With three distinct points, every point must lie inside the bounds of the region now
        // visible.
        val b = amap.projection.visibleRegion.latLngBounds
        for ((lat, lng) in points) {
            assertInside(b.southwest.latitude to b.southwest.longitude, b.northeast.latitude to b.northeast.longitude, lat, lng)
        }
    }

    @Test
    fun tapPoiAndRegionChangeEvents() {
        val host = Host()
        val map = host.createMap()
        val view = mapView(host)
        val amap = view.map
        val taps = host.events("tapNative")
        val pois = host.events("poitap")
        val region = host.events("regionchange")
        host.tap(view, 100f, 150f)
        // The expected position comes from the same projection the tap used, so the check holds
        // wherever the camera is. x and y are reported as whole screen pixels.
        val tapped = amap.projection.fromScreenLocation(Point(100, 150))
        val d = taps.single().detail
        assertEquals(tapped.latitude, d["latitude"] as Double, 1e-9)
        assertEquals(tapped.longitude, d["longitude"] as Double, 1e-9)
        assertEquals(100, d["x"])
        assertEquals(150, d["y"])
        // The POI is placed at screen point 60,60, so a tap there produces a poitap instead of a
        // map tap; taps stays at one event.
        amap.addPoi(Poi("Cafe", amap.projection.fromScreenLocation(Point(60, 60)), "p1"))
        host.tap(view, 60f, 60f)
        assertEquals("Cafe", pois.single().detail["name"])
        assertEquals(1, taps.size)
        // A camera move made by code yields begin then end, with causedBy "update".
        host.call(MAP, 22, map, 30.0, 120.0)
        assertEquals(listOf("begin", "end"), region.map { it.type })
        assertEquals("update", region[1].detail["causedBy"])
        // Clearing the list leaves only the drag's events to count.
        region.clear()
        // The drag moves 60 px right and 100 px down over 40 ms, and it must be reported with
        // causedBy "drag".
        touch(view, MotionEvent.ACTION_DOWN, 100f, 100f, 0)
        touch(view, MotionEvent.ACTION_MOVE, 160f, 200f, 20)
        touch(view, MotionEvent.ACTION_UP, 160f, 200f, 40)
        assertEquals(listOf("begin", "end"), region.map { it.type })
        assertEquals("drag", region[1].detail["causedBy"])
    }

    @Test
    fun contextByIdFromPageOrInstance() {
        val host = Host()
        host.createMap()
        assertTrue(host.context() is AmapContextImpl)
        // The lookup also works when scoped to a component instance on the page root or on a
        // sibling added under it. An unknown id returns null, and so does "map" once there are no
        // current pages.
        assertNotNull(host.call(MAP, 51, "map", ComponentPublicInstance(host.page.rootElement)))
        val sibling = host.page.rootElement.appendChild(UniElement())
        assertNotNull(host.call(MAP, 51, "map", ComponentPublicInstance(sibling)))
        assertNull(host.call(MAP, 51, "other"))
        getCurrentPages().clear()
        assertNull(host.call(MAP, 51, "map"))
    }

    @Test
    fun contextIncludePointsThenRegion() {
        val host = Host()
        host.createMap()
        val ctx = host.context()
        val ok = Calls()
        val done = Calls()
        // success and complete must receive the same result object.
        host.call(MAP, 55, ctx, json("points" to arr(pt(30.0, 120.0), pt(32.0, 123.0)), "success" to ok.fn, "complete" to done.fn))
        assertEquals("includePoints:ok", errMsg(ok))
        assertSame(ok.got.single(), done.got.single())
        val got = Calls()
        host.call(MAP, 56, ctx, json("success" to got.fn))
        val r = got.got.single() as MapContextGetRegionResult
        val sw = r.southwest.latitude.toDouble() to r.southwest.longitude.toDouble()
        val ne = r.northeast.latitude.toDouble() to r.northeast.longitude.toDouble()
        val centre = aMap(host).cameraPosition.target
        // After the include, the reported region must contain the camera target and both included
        // points.
        assertInside(sw, ne, centre.latitude, centre.longitude)
        assertInside(sw, ne, 30.0, 120.0)
        assertInside(sw, ne, 32.0, 123.0)
    }

    @Test
    fun contextOfGoneMapFailsWithOrWithoutKey() {
        val host = Host()
        host.createMap()
        val ctx = host.context()
        // Once the weak reference is cleared, every context call below finds no map.
        forget(ctx)
        val bounds = json("southwest" to pt(1.0, 1.0), "northeast" to pt(2.0, 2.0))
        val options = mapOf(
            52 to json(), 53 to json(), 54 to json("markerId" to 1, "destination" to pt(1.0, 1.0)),
            55 to json("points" to arr()), 56 to json(), 57 to json(),
            58 to json("id" to "g", "src" to "a.png", "bounds" to bounds), 59 to json("markers" to arr()),
            60 to json("markerId" to 1, "path" to arr()), 61 to json("id" to "g"), 62 to json("markerIds" to arr()),
            63 to json("id" to "g", "src" to "a.png", "bounds" to bounds),
        )
        for ((id, opts) in options) {
            val bad = Calls()
            val done = Calls()
            // fail and complete are added to each option object. Each call must pass one
            // MapContextFail to fail and that same instance to complete.
            opts["fail"] = bad.fn
            opts["complete"] = done.fn
            host.call(MAP, id, ctx, opts)
            val e = fail(bad)
            // With no API key in the manifest, a missing map is reported as 500013, "AMapAPIKey
            // not configured", under subject "uni-map".
            assertEquals("id $id", listOf("uni-map", 500013, "AMapAPIKey not configured"), listOf(e.errSubject, e.errCode, e.errMsg))
            assertSame(e, done.got.single())
        }
        // With a key in the manifest's meta-data the same answer is 500012.
        val keyed = Host()
        // The key goes into the application meta-data through Robolectric's mutable PackageInfo
        // before the map is created.
        shadowOf(keyed.activity.packageManager).getInternalMutablePackageInfo(keyed.activity.packageName)
            .applicationInfo!!.metaData.putString("com.amap.api.v2.apikey", "test-key")
        keyed.createMap()
        val ctx2 = keyed.context()
        forget(ctx2)
        val bad = Calls()
        keyed.call(MAP, 57, ctx2, json("fail" to bad.fn))
        assertEquals(listOf("uni-map", 500012, "system error"), fail(bad).let { listOf(it.errSubject, it.errCode, it.errMsg) })
        // getErrcode turns an unlisted code such as 42 into 500012 and returns 500003 unchanged.
        assertEquals(500012, getErrcode(42))
        assertEquals(500003, getErrcode(500003))
    }

    @Test
    fun unknownIdAndWrongArgumentCountsThrow() {
        val host = Host()
        val map = host.createMap()
        val ctx = host.context()
        // An id beyond the module's method table throws UTSError naming the id and the module.
        val e = assertThrows(UTSError::class.java) { host.call(MAP, 64) }
        assertEquals("methodId 64 not found in module uni-map-amap", e.message)
        // setMap accepts zero or one argument; two throw, and the message gives the count.
        val s = assertThrows(UTSError::class.java) { host.call(MAP, 4, host.amap, null, null) }
        assertEquals("UniAmapElement.setMap parameters length error, got 2 parameters", s.message)
        // Each entry is an id followed by fewer arguments than the calls to that id elsewhere in
        // this class use. Every one must throw UTSError.
        val bad = listOf(
            listOf(19), listOf(7), listOf(8, host.call(MAP, 17, map)), listOf(22, map, 1.0), listOf(23, map),
            listOf(43, map, 1, 2, 3, 4, 5), listOf(44, map), listOf(50, map, arr()), listOf(51), listOf(57, ctx),
        )
        for (args in bad) {
            // drop(1) spreads the remaining arguments as varargs, and the message carries the id
            // so a failure names the entry.
            assertThrows("id ${args[0]}", UTSError::class.java) { host.call(MAP, args[0] as Int, *args.drop(1).toTypedArray()) }
        }
    }
}
