// Stand-in for the host runtime's UTSArray, the script's Array: a java.util.ArrayList with the
// JS members the modules use (length, push, Number index, Array.from).
package io.dcloud.uts

/** The script's array. */
open class UTSArray<E> : ArrayList<E>() {
    /** Number of elements. */
    val length: Number
        get() = size

    /** Appends the items and returns the new length. */
    fun push(vararg items: E): Number {
        addAll(items.asList())
        return size
    }

    /** Element at a script index (an Int or an integral Double). */
    operator fun get(index: Number): E = get(index.toInt())

    companion object {
        /** `Array.from(array, (item, index) => ...)`. */
        fun <E, R> from(array: List<E>, mapFn: (E, Number) -> R): UTSArray<R> {
            val out = UTSArray<R>()
            array.forEachIndexed { i, item -> out.add(mapFn(item, i)) }
            return out
        }
    }
}
