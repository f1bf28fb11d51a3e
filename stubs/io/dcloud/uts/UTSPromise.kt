// Stand-in for the host runtime's UTSPromise, the script's `Promise`: settles once, from the
// executor or later from any thread; handlers added before or after settling run once.
package io.dcloud.uts

/** The script's `Promise`. */
class UTSPromise<T>(executor: (resolve: (T) -> Unit, reject: (Any?) -> Unit) -> Unit) {
    private var state = PENDING
    private var outcome: Any? = null
    private val waiting = mutableListOf<() -> Unit>()

    init {
        try {
            executor({ settle(FULFILLED, it) }, { settle(REJECTED, it) })
        } catch (e: Throwable) {
            settle(REJECTED, e)
        }
    }

    private fun settle(newState: Int, value: Any?) {
        val handlers: List<() -> Unit>
        synchronized(this) {
            if (state != PENDING) return
            state = newState
            outcome = value
            handlers = waiting.toList()
            waiting.clear()
        }
        handlers.forEach { it() }
    }

    /** Runs [action] once settled: now if already settled, else on the settling thread. */
    private fun whenSettled(action: (Int, Any?) -> Unit) {
        synchronized(this) {
            if (state == PENDING) {
                waiting.add { action(state, outcome) }
                return
            }
        }
        action(state, outcome)
    }

    /** `promise.then(fn)`: the new promise gets fn's result, or this promise's rejection. */
    @Suppress("UNCHECKED_CAST")
    fun <R> then(onFulfilled: (T) -> R): UTSPromise<R> = UTSPromise { resolve, reject ->
        whenSettled { s, value ->
            if (s == FULFILLED) {
                try {
                    resolve(onFulfilled(value as T))
                } catch (e: Throwable) {
                    reject(e)
                }
            } else {
                reject(value)
            }
        }
    }

    /** `promise.catch(fn)`: the new promise gets fn's result on rejection, else this value. */
    fun <R> `catch`(onRejected: (Any?) -> R): UTSPromise<Any?> = UTSPromise { resolve, reject ->
        whenSettled { s, value ->
            if (s == FULFILLED) {
                resolve(value)
            } else {
                try {
                    resolve(onRejected(value))
                } catch (e: Throwable) {
                    reject(e)
                }
            }
        }
    }

    private companion object {
        const val PENDING = 0
        const val FULFILLED = 1
        const val REJECTED = 2
    }
}
