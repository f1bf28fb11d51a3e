/*
 * Registers the bridge dispatcher for module "xxmb-status-bar": method id 0 runs
 * setNativeStatusBarFrontWhite with its single argument cast to Boolean. A wrong argument count,
 * or any other id, throws UTSError naming the count or the id.
 */
package uts.sdk.modules.xxmbStatusBar

import io.dcloud.uts.UTSBridge
import io.dcloud.uts.UTSError
import io.dcloud.uts.numberEquals
import io.dcloud.uts.toString

open class UniUTSMethodRegister {
  companion object {
    fun registerUTSMethod() {
      UTSBridge.registerUTSMethod("xxmb-status-bar", fun(methodId: Number, params: Array<Any?>) {
        when {
          numberEquals(methodId, 0) -> {
            if (params.size != 1) {
              throw UTSError("setNativeStatusBarFrontWhite parameters length error, got ${params.size} parameters")
            }
            // A non-Boolean argument fails this cast and throws before the call is made.
            return setNativeStatusBarFrontWhite(params[0] as Boolean)
          }
        }
        throw UTSError("methodId ${methodId.toString(10)} not found in module xxmb-status-bar")
      })
    }
  }
}
