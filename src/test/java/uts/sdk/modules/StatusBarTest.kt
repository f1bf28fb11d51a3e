/*
 * Checks that status-bar id 0 with false sets the light-status-bar appearance bit (dark icons) and
 * with true clears it, read through the window's insets controller. A call without its Boolean
 * argument throws UTSError.
 */
package uts.sdk.modules

import android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
import io.dcloud.uts.UTSError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StatusBarTest {
    @Test
    fun darkThenWhiteText() {
        val host = Host()
        val appearance = { host.activity.window.insetsController!!.systemBarsAppearance and APPEARANCE_LIGHT_STATUS_BARS }
        host.call(STATUS_BAR, 0, false)
        host.idle()
        assertEquals(APPEARANCE_LIGHT_STATUS_BARS, appearance())
        host.call(STATUS_BAR, 0, true)
        host.idle()
        assertEquals(0, appearance())
    }

    @Test
    fun noArgumentThrows() {
        val host = Host()
        assertThrows(UTSError::class.java) { host.call(STATUS_BAR, 0) }
    }
}
