package uts.sdk.modules.uniMapAmap

/**
 * Single-method callback; param may be null.
 */
interface ICallBack {
  fun callback(param : Any?)
}
