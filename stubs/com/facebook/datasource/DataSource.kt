// Stand-in for Fresco's DataSource: the outcome of one fetch, handed to a subscriber.
package com.facebook.datasource

import android.graphics.Bitmap
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import java.util.concurrent.Executor

/** One fetch; [T] only names the result type, as in Fresco. */
class DataSource<T> internal constructor() {
    private var finished = false
    private var closed = false
    private var bitmap: Bitmap? = null
    private var target: Pair<BaseBitmapDataSubscriber, Executor>? = null

    /** Delivers the outcome through [executor] once the fetch has finished (at once if it has). */
    fun subscribe(subscriber: BaseBitmapDataSubscriber, executor: Executor) {
        synchronized(this) {
            if (closed) return
            target = subscriber to executor
            if (!finished) return
        }
        deliver(subscriber, executor)
    }

    /** Drops the result and stops any delivery not yet run; false when already closed. */
    fun close(): Boolean = synchronized(this) {
        val wasOpen = !closed
        closed = true
        bitmap = null
        wasOpen
    }

    /** Records the outcome: a bitmap, or null for a failure. */
    internal fun finish(result: Bitmap?) {
        val (subscriber, executor) = synchronized(this) {
            if (closed) return
            finished = true
            bitmap = result
            target ?: return
        }
        deliver(subscriber, executor)
    }

    private fun deliver(subscriber: BaseBitmapDataSubscriber, executor: Executor) = executor.execute {
        val result = synchronized(this) { if (closed) return@execute else bitmap }
        subscriber.deliver(this, result)
    }
}
