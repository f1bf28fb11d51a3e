// Stand-in for the host runtime's UTSAndroid: the Android side the modules reach (the page's
// activity, paths, colours, permissions, the activity lifecycle, instance release).
package io.dcloud.uts

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import io.dcloud.uniappxv.runtime.UniActivityLifeCycleCallback
import io.dcloud.uniappxv.runtime.UniActivityParams
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.roundToInt

/** The host's Android services. The host sets the activity with [setUniActivity]. */
object UTSAndroid {
    @Volatile
    private var activity: Activity? = null
    private var watchedApp: Application? = null
    private val lifecycleCallbacks = CopyOnWriteArrayList<UniActivityLifeCycleCallback>()
    private val pendingRequests = ConcurrentHashMap<Int, PermissionRequest>()
    private val nextRequestCode = AtomicInteger(1)

    private class PermissionRequest(
        val permissions: List<String>,
        val granted: (Boolean, List<String>) -> Unit,
        val denied: (Boolean, List<String>) -> Unit
    )

    /** Relays the activity's lifecycle, as Android reports it, to the registered callbacks. */
    private val relay = object : Application.ActivityLifecycleCallbacks {
        private fun each(a: Activity, call: (UniActivityLifeCycleCallback) -> Unit) {
            if (a === activity) lifecycleCallbacks.forEach(call)
        }

        override fun onActivityCreated(a: Activity, state: Bundle?) {}
        override fun onActivityStarted(a: Activity) = each(a) { it.onStart(UniActivityParams()) }
        override fun onActivityResumed(a: Activity) = each(a) { it.onResume(UniActivityParams()) }
        override fun onActivityPaused(a: Activity) = each(a) { it.onPause(UniActivityParams()) }
        override fun onActivityStopped(a: Activity) = each(a) { it.onStop(UniActivityParams()) }
        override fun onActivitySaveInstanceState(a: Activity, state: Bundle) {}
        override fun onActivityDestroyed(a: Activity) = each(a) { it.onDestroy(UniActivityParams()) }
    }

    /** Host side: the activity the page runs in; its lifecycle then reaches [onActivityCallback]. */
    @Synchronized
    fun setUniActivity(activity: Activity?) {
        this.activity = activity
        val app = activity?.application ?: return
        if (app !== watchedApp) {
            watchedApp?.unregisterActivityLifecycleCallbacks(relay)
            app.registerActivityLifecycleCallbacks(relay)
            watchedApp = app
        }
    }

    fun getUniActivity(): Activity? = activity

    fun getAppContext(): Context? = activity?.applicationContext

    /**
     * Absolute paths stay; anything else, a web address included, becomes a file under the app's
     * filesDir (unchanged when there is no activity).
     */
    fun convert2AbsFullPath(path: String): String {
        if (path.isEmpty() || path.startsWith("/")) {
            return path
        }
        val dir = getAppContext()?.filesDir ?: return path
        return File(dir, path.removePrefix("./")).absolutePath
    }

    /** CSS colour (#RGB, #RRGGBB, #RRGGBBAA, rgb(), rgba()) to an ARGB int; [defaultColor] if unparseable. */
    fun convertToNativeColor(color: String, defaultColor: Int): Int {
        val c = color.trim().lowercase()
        if (c.startsWith("#")) {
            val hex = c.substring(1)
            if (hex.any { Character.digit(it, 16) < 0 }) return defaultColor
            return when (hex.length) {
                3 -> argb(255, hex.map { Character.digit(it, 16) * 17 })
                6 -> (0xFF000000L or hex.toLong(16)).toInt()
                8 -> hex.toLong(16).let { ((it and 0xFF) shl 24) or (it shr 8) }.toInt()
                else -> defaultColor
            }
        }
        val m = Regex("""^(rgba?)\((.*)\)$""").matchEntire(c) ?: return defaultColor
        val parts = m.groupValues[2].split(",").map { it.trim().toDoubleOrNull() ?: return defaultColor }
        val hasAlpha = m.groupValues[1] == "rgba"
        if (parts.size != (if (hasAlpha) 4 else 3)) return defaultColor
        val alpha = if (hasAlpha) (parts[3].coerceIn(0.0, 1.0) * 255).roundToInt() else 255
        return argb(alpha, parts.take(3).map { it.coerceIn(0.0, 255.0).roundToInt() })
    }

    private fun argb(a: Int, rgb: List<Int>): Int = (a shl 24) or (rgb[0] shl 16) or (rgb[1] shl 8) or rgb[2]

    /** True when every permission is granted to the app. */
    fun checkSystemPermissionGranted(activity: Activity, permissions: List<String>): Boolean =
        permissions.all { activity.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }

    /**
     * Asks through [Activity.requestPermissions]; the answer, delivered by the host's
     * [onRequestPermissionsResult], calls granted(all granted, granted ones) and/or
     * denied(all denied, denied ones). Already granted: granted(true, permissions) at once.
     */
    fun requestSystemPermission(
        activity: Activity,
        permissions: List<String>,
        granted: (Boolean, List<String>) -> Unit,
        denied: (Boolean, List<String>) -> Unit
    ) {
        if (checkSystemPermissionGranted(activity, permissions)) {
            granted(true, permissions)
            return
        }
        val requestCode = nextRequestCode.getAndIncrement() and 0xFFFF
        pendingRequests[requestCode] = PermissionRequest(permissions.toList(), granted, denied)
        activity.requestPermissions(permissions.toTypedArray(), requestCode)
    }

    /** Host side: the activity's onRequestPermissionsResult; an empty result denies all. */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val request = pendingRequests.remove(requestCode) ?: return
        val grantedList = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED }
        val deniedList = request.permissions.filter { it !in grantedList }
        if (grantedList.isNotEmpty()) request.granted(deniedList.isEmpty(), grantedList)
        if (deniedList.isNotEmpty()) request.denied(grantedList.isEmpty(), deniedList)
    }

    /** Calls [callback] on the activity's lifecycle events until [offActivityCallback]. */
    fun onActivityCallback(callback: UniActivityLifeCycleCallback, route: String) {
        lifecycleCallbacks.add(callback)
    }

    fun offActivityCallback(callback: UniActivityLifeCycleCallback) {
        lifecycleCallbacks.remove(callback)
    }

    /** Releases an instance the script held (see UTSBridge.registerJavaScriptClassInstance). */
    fun destroyInstance(instance: Any) {
        UTSBridge.drop(instance)
    }
}
