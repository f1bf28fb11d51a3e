/*
 * Single-method interface, so a Kotlin lambda taking one nullable value can be passed as a
 * callback.
 */
package uts.sdk.modules.uniMapAmap

fun interface ICallBack {
  fun callback(param : Any?)
}
