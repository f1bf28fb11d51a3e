// Stand-in for Play services' Tasks: blocking wait for a Task's result.
package com.google.android.gms.tasks

import android.os.Looper
import java.util.concurrent.TimeUnit

/** Static helpers reached by reflection. */
object Tasks {
    /** Waits up to [timeout] for [task]'s result; TimeoutException, ExecutionException on failure. */
    @JvmStatic
    fun <TResult> await(task: Task<TResult>, timeout: Long, unit: TimeUnit): TResult {
        check(Looper.myLooper() != Looper.getMainLooper()) { "Must not be called on the main application thread" }
        return task.future.get(timeout, unit)
    }
}
