// Stand-in for the host runtime's activity lifecycle callback, registered through
// UTSAndroid.onActivityCallback.
package io.dcloud.uniappxv.runtime

/** Data passed with a lifecycle event. */
open class UniActivityParams

/** Receives the page activity's lifecycle events; each does nothing unless overridden. */
open class UniActivityLifeCycleCallback {
    open fun onStart(params: UniActivityParams) {}
    open fun onResume(params: UniActivityParams) {}
    open fun onPause(params: UniActivityParams) {}
    open fun onStop(params: UniActivityParams) {}
    open fun onDestroy(params: UniActivityParams) {}
}
