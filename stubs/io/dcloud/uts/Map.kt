// Stand-in for the host runtime's Map, the script's `Map`: an insertion-ordered map whose Number
// keys match by value, as in JS.
package io.dcloud.uts

/** The script's `Map`. `get` gives null for a missing key; 500012 and 500012.0 are the same key. */
open class Map<K, V>() : LinkedHashMap<K, V>() {
    /** `new Map([[key, value], ...])`. */
    @Suppress("UNCHECKED_CAST")
    constructor(entries: List<List<Any?>>) : this() {
        for (entry in entries) set(entry[0] as K, entry[1] as V)
    }

    override fun get(key: K): V? = super.get(storedKey(key))

    /** `map.set(key, value)`. */
    operator fun set(key: K, value: V) {
        put(storedKey(key), value)
    }

    /** `map.delete(key)`: true when the key was there. */
    fun delete(key: K): Boolean {
        val k = storedKey(key)
        val had = containsKey(k)
        remove(k)
        return had
    }

    /** The key as stored: for a Number, the stored key of equal value if there is one. */
    private fun storedKey(key: K): K {
        if (key !is Number || containsKey(key)) return key
        return keys.firstOrNull { it is Number && numberEquals(it, key) } ?: key
    }
}
