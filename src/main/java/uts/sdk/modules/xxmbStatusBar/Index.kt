/*
 * Sets the current activity's status-bar icon colour on its UI thread, and does nothing when there
 * is no activity. The light-status-bar bit means dark icons, so white clears it: through the
 * insets controller on Android 11 and later, through the decor view's flags before that.
 */
package uts.sdk.modules.xxmbStatusBar

import android.os.Build
import android.view.View
import android.view.WindowInsetsController
import io.dcloud.uts.UTSAndroid

/**
 * Android：设置状态栏文字与图标颜色，true 为白色，false 为深色；无页面时不做处理
 */
val setNativeStatusBarFrontWhite = fun (white: Boolean) {
	val activity = UTSAndroid.getUniActivity() ?: return
	activity.runOnUiThread {
		val window = activity.window
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			val light = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
			// The mask limits the change to the light-status-bar bit, so passing 0 clears only
			// that bit.
			window.insetsController?.setSystemBarsAppearance(if (white) 0 else light, light)
		} else {
			val flags = window.decorView.systemUiVisibility
			val light = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
			window.decorView.systemUiVisibility = if (white) flags and light.inv() else flags or light
		}
	}
}
