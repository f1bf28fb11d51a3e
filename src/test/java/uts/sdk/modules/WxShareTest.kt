/*
 * Calls the share module's id 0 with fixed options and reads its WxShareMpResult after idling the
 * main looper. With a WeChat package installed, success starts an activity in that package
 * carrying the mini program id, page path and thumbnail bytes. Without the package, or without an
 * activity, the result fails with a fixed message, and a null option throws before any result.
 */
package uts.sdk.modules

import io.dcloud.uts.UTSAndroid
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uts.sdk.modules.xxmbWxShareMp.WxShareMpResult

@RunWith(RobolectricTestRunner::class)
class WxShareTest {
    private val host = Host()

    private fun options(thumbPath: String) = json(
        "appId" to "wx0123456789abcdef", "universalLink" to "https://example.com/app/",
        "miniProgramId" to "gh_0123456789ab", "path" to "pages/index/index?from=share",
        "title" to "A mini program", "webUrl" to "https://example.com", "thumbPath" to thumbPath,
        "miniProgramType" to 0,
    )

    /** shareMiniProgramToWechat through the bridge: the callback's result. */
    private fun share(thumbPath: String): WxShareMpResult {
        var result: Any? = null
        host.call(WX, 0, { res: Any?, _: Any? -> result = res }, options(thumbPath))
        // Idling runs any posted main-thread work, so result is set before the cast.
        host.idle()
        return result as WxShareMpResult
    }

    @Test
    fun sharesToWeChat() {
        host.installWeChat()
        val result = share(host.png("thumb.png", null, 400, 300))
        assertTrue(result.success)
        assertEquals("", result.errMsg)
        val intent = shadowOf(host.activity).nextStartedActivity
        assertEquals("com.tencent.mm", intent.component!!.packageName)
        // The username gets @app appended, and .html is inserted after the page path, before its
        // query string.
        assertEquals("gh_0123456789ab@app", intent.getStringExtra("_wxminiprogram_username"))
        assertEquals("pages/index/index.html?from=share", intent.getStringExtra("_wxminiprogram_path"))
        assertTrue(intent.getByteArrayExtra("_wxobject_thumbdata")!!.isNotEmpty())
    }

    @Test
    fun aWideThumbnailIsScaledDown() {
        host.installWeChat()
        // A 2400 by 600 thumbnail still gives a successful share.
        assertTrue(share(host.png("wide.png", null, 2400, 600)).success)
    }

    @Test
    fun withoutWeChatOrPageItFails() {
        val notInstalled = share(host.png("thumb.png", null))
        assertFalse(notInstalled.success)
        // Without the package the share fails with one fixed message; clearing the activity gives
        // a different message, even with an empty thumbnail path.
        assertEquals("\u672a\u5b89\u88c5\u5fae\u4fe1", notInstalled.errMsg)
        UTSAndroid.setUniActivity(null)
        assertEquals("\u672a\u83b7\u53d6\u5230\u5f53\u524d\u9875\u9762", share("").errMsg)
    }

    @Test
    fun aMissingOptionFailsTheCast() {
        val options = options("")
        // With title null, the cast to the options type fails, and the NullPointerException
        // escapes the bridge call.
        options["title"] = null
        assertThrows(NullPointerException::class.java) { host.call(WX, 0, { _: Any?, _: Any? -> }, options) }
    }
}
