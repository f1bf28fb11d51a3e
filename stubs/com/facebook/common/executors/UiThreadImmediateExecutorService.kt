// Stand-in for Fresco's UiThreadImmediateExecutorService: runs work on the main thread.
package com.facebook.common.executors

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/** Runs a task at once when already on the main thread, else posts it to the main looper. */
class UiThreadImmediateExecutorService private constructor() : Executor {
    override fun execute(command: Runnable) {
        val main = Looper.getMainLooper()
        if (Looper.myLooper() == main) command.run() else Handler(main).post(command)
    }

    companion object {
        private val instance = UiThreadImmediateExecutorService()

        fun getInstance(): UiThreadImmediateExecutorService = instance
    }
}
