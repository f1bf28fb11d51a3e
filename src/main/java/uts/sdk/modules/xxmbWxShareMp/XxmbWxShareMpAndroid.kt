/*
 * Reaches the WeChat OpenSDK only through reflection, resolving classes by name with loadClz.
 * share creates the API object, checks that WeChat is installed and registers the appId. It then
 * fills a WXMiniProgramObject, wraps it in a WXMediaMessage with an optional JPEG thumbnail from
 * loadThumb, puts that into a SendMessageToWX.Req and sends it. Results come back as a string:
 * empty on success, a non-empty message otherwise. Any Exception is caught and turned into such a
 * message.
 */
package uts.sdk.modules.xxmbWxShareMp

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import io.dcloud.uts.UTSAndroid
import java.io.ByteArrayOutputStream

object XxmbWxShareMpAndroid {
    private const val TAG = "xxmb-wx-share-mp"
    // 缩略图压缩后的字节上限（120KB）
    private const val THUMB_MAX_BYTES = 120 * 1024

    /**
     * 优先用宿主 Activity 的类加载器定位微信 SDK 类，取不到时退回本类的类加载器。
     */
    private fun loadClz(name: String): Class<*> {
        val activity = UTSAndroid.getUniActivity()
        val loader = activity?.getClassLoader() ?: XxmbWxShareMpAndroid::class.java.classLoader
        // The class is initialized on load; a missing class throws ClassNotFoundException, which
        // share catches.
        return Class.forName(name, true, loader)
    }

    /** 读取图片并压缩为缩略图；失败返回 null（不阻断分享） */
    private fun loadThumb(thumbPath: String): ByteArray? {
        if (thumbPath.isEmpty()) return null
        return try {
            val abs = UTSAndroid.convert2AbsFullPath(thumbPath)
            // 先测尺寸，按 2 的倍数降采样到宽不超过 600
            val opts = BitmapFactory.Options()
            opts.inJustDecodeBounds = true
            // Only fills outWidth/outHeight; an unreadable file leaves outWidth at -1, so the loop
            // below is skipped and the decode after it returns null.
            BitmapFactory.decodeFile(abs, opts)
            var sampleSize = 1
            val maxSide = 600
            // For width 2000: 2000 then 1000 exceed 600, and 2000/4 = 500 does not, so sampleSize
            // ends at 4.
            while (opts.outWidth / sampleSize > maxSide) sampleSize *= 2
            val decodeOpts = BitmapFactory.Options()
            decodeOpts.inSampleSize = sampleSize
            val bmp = BitmapFactory.decodeFile(abs, decodeOpts) ?: return null
            // 进一步等比缩到宽 300px
            val target = 300
            // The width is always 300, even for narrower sources, and the height keeps the ratio:
            // 500x800 gives 300x480. Math.max guards zero width and a height that rounds to 0.
            val scaled = Bitmap.createScaledBitmap(bmp, target, Math.max(1, bmp.height * target / Math.max(1, bmp.width)), true)
            // JPEG 质量从 90 起逐步降低，尽量压到不超过 THUMB_MAX_BYTES
            var quality = 90
            var bytes: ByteArray
            // Tries quality 90, 80, ... down to 20; after the pass at 20 quality becomes 10 and
            // the loop stops, returning that pass's bytes even if they are still above the limit.
            do {
                val os = ByteArrayOutputStream()
                scaled.compress(Bitmap.CompressFormat.JPEG, quality, os)
                bytes = os.toByteArray()
                quality -= 10
            } while (bytes.size > THUMB_MAX_BYTES && quality > 10)
            bytes
        } catch (e: Exception) {
            Log.w(TAG, "loadThumb fail ${e.message}")
            null
        }
    }

    @JvmStatic
    fun share(
        appId: String,
        miniProgramId: String,
        path: String,
        title: String,
        webUrl: String,
        thumbPath: String,
        mpType: Int
    ): String {
        val activity = UTSAndroid.getUniActivity()
        if (activity == null) return "\u672a\u83b7\u53d6\u5230\u5f53\u524d\u9875\u9762"
        try {
            // 1. WXAPIFactory.createWXAPI(context, appId, true)
            val factoryClz = loadClz("com.tencent.mm.opensdk.openapi.WXAPIFactory")
            val createMethod = factoryClz.getMethod(
                "createWXAPI", Context::class.java, String::class.java, Boolean::class.java
            )
            // createWXAPI is static, hence the null receiver; Boolean::class.java here is the
            // primitive boolean type that getMethod must match.
            val api = createMethod.invoke(null, activity, appId, true)
                ?: return "\u5fae\u4fe1 SDK \u521d\u59cb\u5316\u5931\u8d25"

            val apiClz = loadClz("com.tencent.mm.opensdk.openapi.IWXAPI")

            // 2. 是否安装微信
            val installed = apiClz.getMethod("isWXAppInstalled").invoke(api) as Boolean
            if (!installed) return "\u672a\u5b89\u88c5\u5fae\u4fe1"

            // 3. 注册 appId
            apiClz.getMethod("registerApp", String::class.java).invoke(api, appId)

            // 4. WXMiniProgramObject（反射设置字段）
            val miniClz = loadClz("com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject")
            // getField finds only public fields, so each name must be public in the SDK class.
            val mini = miniClz.getDeclaredConstructor().newInstance()
            miniClz.getField("webpageUrl").set(mini, webUrl)
            miniClz.getField("userName").set(mini, miniProgramId)
            miniClz.getField("path").set(mini, path)                // 路径
            miniClz.getField("miniprogramType").setInt(mini, mpType)

            // 5. WXMediaMessage
            val mmClz = loadClz("com.tencent.mm.opensdk.modelmsg.WXMediaMessage")
            val msg = mmClz.getDeclaredConstructor().newInstance()
            mmClz.getField("mediaObject").set(msg, mini)
            mmClz.getField("title").set(msg, title)
            mmClz.getField("description").set(msg, title)
            val thumb = loadThumb(thumbPath)
            if (thumb != null) {
                mmClz.getField("thumbData").set(msg, thumb)
            }

            // 6. SendMessageToWX.Req（内部类名含 $，单独拼接）
            val reqClzName = "com.tencent.mm.opensdk.modelmsg.SendMessageToWX" + "\u0024" + "Req"
            val reqClz = loadClz(reqClzName)
            val req = reqClz.getDeclaredConstructor().newInstance()
            // Transaction ids are unique per millisecond only; two shares within the same
            // millisecond get the same id.
            reqClz.getField("transaction").set(req, "miniProgram" + System.currentTimeMillis())
            reqClz.getField("message").set(req, msg)
            reqClz.getField("scene").setInt(req, 0)

            // 7. sendReq(req)
            val baseReqClz = loadClz("com.tencent.mm.opensdk.modelbase.BaseReq")
            // getMethod needs the declared parameter type, so the BaseReq class is looked up
            // instead of the Req subclass.
            val sendMethod = apiClz.getMethod("sendReq", baseReqClz)
            val ok = sendMethod.invoke(api, req) as Boolean
            // Only a false return from sendReq becomes an error message; true yields the empty
            // string that callers read as success.
            return if (ok) "" else "\u62c9\u8d77\u5fae\u4fe1\u5931\u8d25"
        } catch (e: Exception) {
            // 反射调用的异常可能包在 InvocationTargetException 里，取真实原因便于排查
            val cause = e.cause ?: e
            Log.e(TAG, "share fail ${cause.javaClass.simpleName}: ${cause.message}")
            // The returned message names only the exception class; its message text goes to the
            // log.
            return "\u5206\u4eab\u5931\u8d25:${cause.javaClass.simpleName}"
        }
    }
}
