package uts.sdk.modules

import android.app.Activity
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import io.dcloud.uniapp.extapi.getCurrentPages
import io.dcloud.uniappxv.runtime.ExtElementRegister
import io.dcloud.uniappxv.runtime.UniElement
import io.dcloud.uniappxv.runtime.UniNativeViewElement
import io.dcloud.uniappxv.runtime.UniNativeViewEvent
import io.dcloud.uniappxv.runtime.UniPage
import io.dcloud.uniappxv.runtime.UniViewElementImpl
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import java.io.File
import java.io.FileOutputStream
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import uts.sdk.modules.uniMapAmap.AmapMap

const val MAP = "uni-map-amap"
const val QR = "xxmb-qr-decode"
const val STATUS_BAR = "xxmb-status-bar"
const val WX = "xxmb-wx-share-mp"

/**
 * The host's part, for the tests and the start example: it loads the four modules as the host does,
 * opens an activity whose page holds an `amap` element (id "map") with its native child, and calls
 * the modules through UTSBridge as the page's script does.
 */
class Host {
    val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val page = UniPage("pages/index/index")
    val amap: UniElement
    val nativeView = UniNativeViewElement()

    init {
        // Native graphics looks up its JNI classes on first use; off the main thread (image workers) that can abort the JVM.
        Bitmap.createScaledBitmap(BitmapFactory.decodeFile(png("warmup.png", null, 4, 4)), 2, 2, true)
        UTSAndroid.setUniActivity(activity)
        getCurrentPages().clear()
        getCurrentPages().push(page)
        uts.sdk.modules.uniMapAmap.UniUTSMethodRegister.registerUTSMethod()
        uts.sdk.modules.xxmbQrDecode.UniUTSMethodRegister.registerUTSMethod()
        uts.sdk.modules.xxmbStatusBar.UniUTSMethodRegister.registerUTSMethod()
        uts.sdk.modules.xxmbWxShareMp.UniUTSMethodRegister.registerUTSMethod()
        uts.sdk.modules.uniMapAmap.UniAmapElementRegister.registerComponent()
        amap = page.rootElement.appendChild(ExtElementRegister.createElement("amap"))
        amap.id = "map"
        amap.appendChild(nativeView)
    }

    fun call(module: String, methodId: Int, vararg args: Any?): Any? = UTSBridge.callMethod(module, methodId, *args)

    /** Bridge id 19, then the element's view shown in the activity and laid out. */
    fun createMap(): AmapMap {
        val map = call(MAP, 19, nativeView) as AmapMap
        activity.setContentView((amap as UniViewElementImpl).getAndroidView<View>())
        idle()
        return map
    }

    /** Bridge id 51: the map context for the element id, from the current page. */
    fun context(): Any = call(MAP, 51, "map")!!

    /** The events of [type] the map dispatches on its native view element to the page's listener. */
    fun events(type: String): MutableList<UniNativeViewEvent> {
        val got = mutableListOf<UniNativeViewEvent>()
        nativeView.addEventListener(type) { got.add(it) }
        return got
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds: images decode off the main thread. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            idle()
        }
    }

    /** A finger down and up at (x, y) on [view]. */
    fun tap(view: View, x: Float, y: Float) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    /** A PNG in the app's files: a QR code of [text], or a plain image when [text] is null. */
    fun png(name: String, text: String?, width: Int = 200, height: Int = 200, color: Int = Color.WHITE): String {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(color)
        if (text != null) {
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height)
            for (x in 0 until width) for (y in 0 until height) if (matrix[x, y]) bitmap.setPixel(x, y, Color.BLACK)
        }
        val file = File(activity.filesDir, name)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.absolutePath
    }

    /** WeChat, the app that receives a share, installed with the signature the SDK checks. */
    fun installWeChat() {
        val signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
            .getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String
        val info = PackageInfo()
        info.packageName = "com.tencent.mm"
        @Suppress("DEPRECATION")
        info.signatures = arrayOf(Signature(signature))
        shadowOf(activity.packageManager).installPackage(info)
    }
}

fun json(vararg pairs: Pair<String, Any?>) = UTSJSONObject(mapOf(*pairs))

fun arr(vararg items: Any?): UTSArray<Any?> = UTSArray<Any?>().apply { addAll(items) }

/** A script callback that keeps its first argument of each call. */
class Calls {
    val got = mutableListOf<Any?>()
    val fn = UTSCallback { args -> got.add(args.firstOrNull()) }
}
