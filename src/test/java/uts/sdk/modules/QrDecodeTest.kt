/*
 * Checks the QR module through the bridge. Id 0 reports whether decoding is available, id 1
 * decodes an image path or file URI and calls back (result, error), and wrong argument counts
 * throw UTSError. decode runs the main looper until the callback has run, because decoding does
 * not happen on the calling thread.
 */
package uts.sdk.modules

import android.net.Uri
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSAndroid
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uts.sdk.modules.xxmbQrDecode.QrDecodeResult

@RunWith(RobolectricTestRunner::class)
class QrDecodeTest {
    private val host = Host()

    /** decodeQrFromPath through the bridge: the callback's (result, error). */
    private fun decode(path: String): Pair<Any?, Any?> {
        var answer: Pair<Any?, Any?>? = null
        // The callback goes in the first argument slot and the path in the second.
        host.call(QR, 1, { res: Any?, err: Any? -> answer = res to err }, path)
        host.waitFor { answer != null }
        return answer!!
    }

    @Test
    fun supportedWithAnActivityOnly() {
        // Id 0 answers true while an activity is set and false once it is cleared.
        assertEquals(true, host.call(QR, 0))
        UTSAndroid.setUniActivity(null)
        assertEquals(false, host.call(QR, 0))
    }

    @Test
    fun decodesAQrImage() {
        val (res, err) = decode(host.png("qr.png", "https://example.com/qr?id=42"))
        assertEquals(null, err)
        res as QrDecodeResult
        assertEquals("https://example.com/qr?id=42", res.result)
        assertEquals("QR_CODE", res.scanType)
    }

    @Test
    fun decodesAFileUri() {
        val path = host.png("uri.png", "file uri")
        assertEquals("file uri", (decode(Uri.fromFile(File(path)).toString()).first as QrDecodeResult).result)
    }

    @Test
    fun decodeCalledOnTheMainThreadReturnsAtOnce() {
        val png = File(host.png("late.png", "late")).readBytes()
        val fifo = File(host.activity.filesDir, "late.fifo").path
        // mkfifo makes a named pipe whose read blocks until data is written, so the call can
        // return within 2 seconds only if the read happens off the calling thread.
        assertEquals(0, ProcessBuilder("mkfifo", fifo).start().waitFor())
        var answer: Any? = null
        val start = System.nanoTime()
        host.call(QR, 1, { res: Any?, _: Any? -> answer = res }, fifo)
        assertTrue(System.nanoTime() - start < 2_000_000_000L)
        // Writing the PNG into the pipe unblocks the pending read and lets the decode finish.
        File(fifo).writeBytes(png)
        host.waitFor { answer != null }
        assertEquals("late", (answer as QrDecodeResult).result)
    }

    @Test
    fun noCodeOrNoPathIsNotFound() {
        // A blank image, an empty path and a missing file all give a null result with the error
        // NOT_FOUND.
        assertEquals(null to "NOT_FOUND", decode(host.png("blank.png", null)))
        assertEquals(null to "NOT_FOUND", decode(""))
        assertEquals(null to "NOT_FOUND", decode(File(host.activity.filesDir, "missing.png").path))
    }

    @Test
    fun wrongArgumentCountThrows() {
        // One argument too many for id 0, a string in the callback slot for id 1, and id 2 with no
        // arguments all throw.
        assertThrows(UTSError::class.java) { host.call(QR, 0, "extra") }
        assertThrows(UTSError::class.java) { host.call(QR, 1, "no callback") }
        assertThrows(UTSError::class.java) { host.call(QR, 2) }
    }
}
