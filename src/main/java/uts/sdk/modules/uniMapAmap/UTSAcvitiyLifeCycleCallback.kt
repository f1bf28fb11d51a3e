/*
 * Forwards activity lifecycle events to an IInternalMap. Each override ignores its params and
 * calls the map method with the same name on the map given to the constructor.
 */
package uts.sdk.modules.uniMapAmap

import io.dcloud.uniappxv.runtime.UniActivityLifeCycleCallback
import io.dcloud.uniappxv.runtime.UniActivityParams

class UTSAcvitiyLifeCycleCallback(map: IInternalMap) : UniActivityLifeCycleCallback() {
    /**
     * Assigned once in init from the constructor argument, so it is set before any lifecycle
     * callback can run.
     */
    lateinit var internalMap: IInternalMap

    init {
        internalMap = map;
    }

    /**
     * activity启动时调用，与Android activity的生命周期一致。
     */
    override fun onStart(params: UniActivityParams) {
        this.internalMap?.onStart();
    }

    /**
     * 获得焦点时调用，与Android activity的生命周期一致。
     */
    override fun onResume(params: UniActivityParams) {
        this.internalMap?.onResume();
    }

    /**
     * 不获得焦点时调用，与Android activity的生命周期一致。
     */
    override fun onPause(params: UniActivityParams) {
        this.internalMap?.onPause();
    }

    /**
     * 执行在onPause之后执行，与Android activity的生命周期一致。
     */
    override  fun onStop(params: UniActivityParams) {
        this.internalMap?.onStop();
    }

    /**
     * 当前activity关闭时调用，与Android activity的生命周期一致。
     */
    override fun onDestroy(params: UniActivityParams){
        // The map reference stays held after destroy, because nothing here clears it.
        this.internalMap?.onDestroy();
    }

}
