// Stand-in for the host runtime's UTSJSONObject, a plain script object (`{...}`) with string keys.
package io.dcloud.uts

/** The script's untyped object. */
open class UTSJSONObject(map: kotlin.collections.Map<String, Any?> = emptyMap()) {
    private val fields = LinkedHashMap<String, Any?>(map)

    /** Value of the key, or null when absent. */
    operator fun get(key: String): Any? = fields[key]

    operator fun set(key: String, value: Any?) {
        fields[key] = value
    }

    /** True when the key is present, even with a null value. */
    fun hasOwnProperty(key: String): Boolean = fields.containsKey(key)
}
